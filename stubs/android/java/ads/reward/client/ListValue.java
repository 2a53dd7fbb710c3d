package ads.reward.client;

import java.util.List;

/**
 * Stand-in for the ads SDK rule engine's list value.
 */
public final class ListValue extends Value<List<Value<?>>> {
    public final List<Value<?>> values;

    public ListValue(List<Value<?>> values) {
        this.values = values;
    }

    /** The element at the index, undefined outside the list. */
    public Value<?> get(int index) {
        if (index < 0 || index >= values.size()) {
            return SpecialValue.UNDEFINED;
        }
        Value<?> element = values.get(index);
        return element == null ? SpecialValue.UNDEFINED : element;
    }

    @Override
    public String toString() {
        return ValueUtils.asString(this);
    }
}
