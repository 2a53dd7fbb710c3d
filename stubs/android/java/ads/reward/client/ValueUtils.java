package ads.reward.client;

/**
 * Stand-in for the ads SDK rule engine's value helpers, with JavaScript conversions (ToString,
 * ToNumber, ToInteger).
 */
public final class ValueUtils {
    private ValueUtils() {}

    /** Values here are literals, so a value evaluates to itself. */
    public static Value<?> evaluate(Environment environment, Value<?> value) {
        return value;
    }

    /** Whether the list holds the item, or the string form of the first holds that of the second. */
    public static boolean contains(Value<?> container, Value<?> item) {
        if (container instanceof ListValue) {
            String itemString = asString(item);
            for (Value<?> element : ((ListValue) container).values) {
                if (element == item || (element != null && isPrimitive(element) && asString(element).equals(itemString))) {
                    return true;
                }
            }
            return false;
        }
        return asString(container).contains(asString(item));
    }

    public static boolean isPrimitive(Value<?> value) {
        return value instanceof StringValue || value instanceof NumberValue || value instanceof BooleanValue
                || value == SpecialValue.UNDEFINED || value == SpecialValue.NULL;
    }

    public static boolean isNullish(Value<?> value) {
        return value == null || value == SpecialValue.UNDEFINED || value == SpecialValue.NULL;
    }

    public static String asString(Value<?> value) {
        if (value == null || value == SpecialValue.UNDEFINED) {
            return "undefined";
        }
        if (value == SpecialValue.NULL) {
            return "null";
        }
        if (value instanceof StringValue) {
            return ((StringValue) value).value;
        }
        if (value instanceof BooleanValue) {
            return String.valueOf(((BooleanValue) value).value);
        }
        if (value instanceof NumberValue) {
            double d = ((NumberValue) value).value;
            if (Double.isNaN(d)) {
                return "NaN";
            }
            if (Double.isInfinite(d)) {
                return d > 0 ? "Infinity" : "-Infinity";
            }
            if (d == Math.rint(d) && Math.abs(d) < 1e21) {
                return Long.toString((long) d);
            }
            // This is Java's form, not JavaScript's: 1e21 gives 1.0E21, not 1e+21.
            return Double.toString(d);
        }
        if (value instanceof ListValue) {
            StringBuilder sb = new StringBuilder();
            java.util.List<Value<?>> values = ((ListValue) value).values;
            for (int i = 0; i < values.size(); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                if (!isNullish(values.get(i))) {
                    sb.append(asString(values.get(i)));
                }
            }
            return sb.toString();
        }
        return String.valueOf(value);
    }

    public static double asNumber(Value<?> value) {
        if (value instanceof NumberValue) {
            return ((NumberValue) value).value;
        }
        if (value instanceof BooleanValue) {
            return ((BooleanValue) value).value ? 1 : 0;
        }
        if (value == SpecialValue.NULL) {
            return 0;
        }
        if (value == null || value == SpecialValue.UNDEFINED) {
            return Double.NaN;
        }
        String s = asString(value).trim();
        if (s.isEmpty()) {
            return 0;
        }
        if (s.equals("Infinity") || s.equals("+Infinity")) {
            return Double.POSITIVE_INFINITY;
        }
        if (s.equals("-Infinity")) {
            return Double.NEGATIVE_INFINITY;
        }
        try {
            if (s.startsWith("0x") || s.startsWith("0X")) {
                // Unlike JavaScript, a sign after 0x is accepted: 0x-10 gives -16, not NaN.
                return Long.parseLong(s.substring(2), 16);
            }
            if (s.matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?")) {
                return Double.parseDouble(s);
            }
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
        return Double.NaN;
    }

    public static double asInteger(Value<?> value) {
        double d = asNumber(value);
        if (Double.isNaN(d)) {
            return 0;
        }
        if (Double.isInfinite(d) || d == 0) {
            return d;
        }
        return Math.signum(d) * Math.floor(Math.abs(d));
    }
}
