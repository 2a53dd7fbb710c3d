/*
 * Takes a string and an optional start and end, clamps both into the string's bounds, swaps them
 * if reversed, and returns that slice.
 */
package ads.reward.client;

import vendor.services.ads.reward.Checks;

public final class SubstringFunction extends AbstractFunction {
    @Override
    public final Value<?> invoke(Environment environment, Value<?>... args) {
        SpecialValue undefined = SpecialValue.UNDEFINED;
        boolean validCount = true;
        Checks.checkArgument(true);
        if (args.length <= 0 || args.length > 3) {
            validCount = false;
        }
        Checks.checkArgument(validCount);
        Checks.checkArgument(args[0] instanceof StringValue);
        String str = ((StringValue) args[0]).value;
        int start = (int) ValueUtils.asInteger(args.length < 2 ? undefined : args[1]);
        int end = str.length();
        // An undefined end keeps the full length; a defined end is evaluated once more before
        // conversion.
        if (args.length == 3 && args[2] != undefined) {
            end = (int) ValueUtils.asInteger(ValueUtils.evaluate(environment, args[2]));
        }
        int clampedStart = Math.min(Math.max(start, 0), str.length());
        int clampedEnd = Math.min(Math.max(end, 0), str.length());
        // For "hello" with start 4 and end 1, the bounds swap to 1 and 4, giving "ell"; a start of
        // -2 clamps to 0.
        int from = Math.min(clampedStart, clampedEnd);
        int to = Math.max(clampedStart, clampedEnd);
        return new StringValue(str.substring(from, to));
    }
}
