/*
 * A function that ignores its environment, rejects an argument array that is null or non-empty,
 * and returns the same stored value on every call.
 */
package ads.reward.client;

import vendor.services.ads.reward.Checks;

public final class ConstantFunction implements ValueFunction {
    public final Value<?> value;

    public ConstantFunction(Value<?> value) {
        this.value = value;
    }

    @Override
    public final Value<?> call(Environment environment, Value<?>... args) {
        Checks.checkArgument(args != null);
        Checks.checkArgument(args.length == 0);
        return this.value;
    }
}
