/*
 * Reads a property from a string or a non-primitive value. Lists and strings answer "length" and
 * integer indexes directly, and other names or targets go to the target's own getProperty.
 */
package ads.reward.client;

import vendor.services.ads.reward.Checks;

public final class GetPropertyFunction extends AbstractFunction {
    @Override
    public final Value<?> invoke(Environment environment, Value<?>... args) {
        Value undefined = SpecialValue.UNDEFINED;
        Checks.checkArgument(true);
        Checks.checkArgument(args.length == 2);
        Value target = args[0];
        Value key = args[1];
        // Primitive targets other than strings fail this check, as do nullish targets or keys.
        Checks.checkArgument((target instanceof StringValue) || !ValueUtils.isPrimitive(target));
        Checks.checkArgument(!ValueUtils.isNullish(target));
        Checks.checkArgument(!ValueUtils.isNullish(key));
        String name = ValueUtils.asString(key);
        if (target instanceof ListValue) {
            ListValue list = (ListValue) target;
            if ("length".equals(name)) {
                return new NumberValue((double) list.values.size());
            }
            double index = ValueUtils.asNumber(key);
            // An index counts only if it is integral and its canonical text matches the key. On a
            // three-element list, "1" reads element 1, while "01" or "1.0" fall through to
            // getProperty.
            if (index == Math.floor(index)) {
                int i = (int) index;
                if (name.equals(Integer.toString(i))) {
                    Value element = list.get(i);
                    // An undefined element is not returned here; the name is looked up through
                    // getProperty instead.
                    if (element != undefined) {
                        return element;
                    }
                }
            }
        } else if (target instanceof StringValue) {
            StringValue string = (StringValue) target;
            if ("length".equals(name)) {
                return new NumberValue((double) string.value.length());
            }
            double index = ValueUtils.asNumber(key);
            if (index != Math.floor(index)) {
                return undefined;
            }
            int i2 = (int) index;
            // Strings never fall back: a malformed or out-of-range index gives undefined, so on
            // "abc" the key "3" or "-1" yields undefined while "1" yields "b".
            if (!name.equals(Integer.toString(i2)) || 0 > i2 || i2 >= string.value.length()) {
                return undefined;
            }
            return new StringValue(String.valueOf(string.value.charAt(i2)));
        }
        // Lists fall back here for names that are not a valid element index
        return target.getProperty(name);
    }
}
