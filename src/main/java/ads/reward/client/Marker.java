/*
 * Declares no members, so implementing it adds only a type.
 */
package ads.reward.client;

public interface Marker {}
