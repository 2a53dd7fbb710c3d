package ads.reward.client;

/**
 * Stand-in for the ads SDK rule engine's evaluation environment, in which the value functions
 * (AbstractFunction and its subclasses) are called.
 */
public class Environment {
}
