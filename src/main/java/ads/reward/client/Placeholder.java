/*
 * Empty final class with no fields, constructors or methods.
 */
package ads.reward.client;

public final class Placeholder {

}
