package ads.reward.client;

/**
 * Stand-in for the ads SDK rule engine's value (JavaScript-like: string, number, boolean, list,
 * undefined, null). A value has no properties unless its kind defines them.
 */
public abstract class Value<T> {

    public Value<?> getProperty(String name) {
        return SpecialValue.UNDEFINED;
    }
}
