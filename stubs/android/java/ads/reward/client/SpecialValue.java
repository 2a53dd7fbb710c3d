package ads.reward.client;

/**
 * Stand-in for the ads SDK rule engine's special values: undefined, null and the two control
 * markers that a function argument may never be.
 */
public final class SpecialValue extends Value<Object> {
    public static final SpecialValue UNDEFINED = new SpecialValue("undefined");
    public static final SpecialValue NULL = new SpecialValue("null");
    public static final SpecialValue FIRST_MARKER = new SpecialValue("break");
    public static final SpecialValue SECOND_MARKER = new SpecialValue("continue");

    private final String name;

    private SpecialValue(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
