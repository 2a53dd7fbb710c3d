/*
 * Base for functions whose arguments must be evaluated first. call checks the environment and
 * every argument, evaluates each argument in order through ValueUtils.evaluate into a fresh array,
 * and passes that array to the subclass's invoke, whose result must be non-null.
 */
package ads.reward.client;

import vendor.services.ads.reward.Checks;

public abstract class AbstractFunction implements ValueFunction {

    @Override
    public final Value<?> call(Environment environment, Value<?>... args) {
        Checks.checkArgument(environment != null);
        Checks.checkArgument(args != null);
        // Arguments are evaluated into a new array; the caller's array is left as it is
        Value[] evaluated = new Value[args.length];
        for (int i = 0; i < args.length; i++) {
            Checks.checkArgument(args[i] != null);
            // Neither the raw argument nor its evaluated form may be one of the two marker values,
            // so invoke never receives them.
            Checks.checkArgument(args[i] != SpecialValue.FIRST_MARKER);
            Checks.checkArgument(args[i] != SpecialValue.SECOND_MARKER);
            evaluated[i] = ValueUtils.evaluate(environment, args[i]);
            Checks.checkArgument(evaluated[i] != null);
            Checks.checkArgument(evaluated[i] != SpecialValue.FIRST_MARKER);
            Checks.checkArgument(evaluated[i] != SpecialValue.SECOND_MARKER);
        }
        Value<?> invoke = invoke(environment, evaluated);
        Checks.checkState(invoke != null);
        return invoke;
    }

    public abstract Value<?> invoke(Environment environment, Value<?>... args);
}
