package ads.reward.client;

/**
 * Stand-in for the ads SDK rule engine's string value.
 */
public final class StringValue extends Value<String> {
    public final String value;

    public StringValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
