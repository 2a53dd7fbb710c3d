package ads.reward.client;

/**
 * Stand-in for the ads SDK rule engine's boolean value.
 */
public final class BooleanValue extends Value<Boolean> {
    public final boolean value;

    public BooleanValue(boolean value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
