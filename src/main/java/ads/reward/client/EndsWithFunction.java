/*
 * Takes exactly two evaluated arguments, converts each to a string, and returns a BooleanValue
 * telling whether the first ends with the second.
 */
package ads.reward.client;

import vendor.services.ads.reward.Checks;

public final class EndsWithFunction extends AbstractFunction {
    @Override
    public final Value<?> invoke(Environment environment, Value<?>... args) {
        boolean validCount = true;
        Checks.checkArgument(true);
        if (args.length != 2) {
            validCount = false;
        }
        Checks.checkArgument(validCount);
        return new BooleanValue(ValueUtils.asString(args[0]).endsWith(ValueUtils.asString(args[1])));
    }
}
