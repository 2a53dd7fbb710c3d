package ads.reward.client;

/**
 * Stand-in for the ads SDK rule engine's function: called in an environment with values.
 */
public interface ValueFunction {
    Value<?> call(Environment environment, Value<?>... args);
}
