package ads.reward.client;

/**
 * Stand-in for the ads SDK rule engine's number value.
 */
public final class NumberValue extends Value<Double> {
    public final double value;

    public NumberValue(double value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return ValueUtils.asString(this);
    }
}
