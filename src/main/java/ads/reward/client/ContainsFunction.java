/*
 * Takes exactly two evaluated arguments and wraps ValueUtils.contains in a BooleanValue, passing
 * the second argument before the first.
 */
package ads.reward.client;

import vendor.services.ads.reward.Checks;

public final class ContainsFunction extends AbstractFunction {
    @Override
    public final Value<?> invoke(Environment environment, Value<?>... args) {
        Checks.checkArgument(true);
        Checks.checkArgument(args.length == 2);
        return new BooleanValue(ValueUtils.contains(args[1], args[0]));
    }
}
