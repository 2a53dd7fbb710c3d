/*
 * Empty class carrying only the Retained annotation, with no fields or methods.
 */
package ads.reward.client;

@Retained
public final class ReflectionAnchor {}
