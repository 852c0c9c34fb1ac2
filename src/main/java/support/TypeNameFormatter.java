/*
 * Function that turns any value into text, with the rule picked by a kind number fixed at
 * construction.
 */
package support;

import java.util.function.Function;

/** A transform to text; kind 5 gives a class's name. */
public final class TypeNameFormatter implements Function<Object, String> {
    public final int kind;

    public TypeNameFormatter(int kind) {
        this.kind = kind;
    }

    @Override
    public String apply(Object value) {
        // Only kind 5 takes this path, and the value must then be a Class for the cast to succeed.
        if (this.kind == 5) {
            return ((Class) value).getName();
        }
        // Every other kind falls back to String.valueOf, so null becomes "null".
        return String.valueOf(value);
    }
}
