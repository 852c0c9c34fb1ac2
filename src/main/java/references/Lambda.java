/*
 * A Kotlin lambda base that records its arity and renders itself from its first generic interface.
 */
package references;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public abstract class Lambda<R> implements FunctionBase<R>, Serializable {
    public final int arity;

    public Lambda(int arity) {
        this.arity = arity;
    }

    @Override
    public final int getArity() {
        return this.arity;
    }

    public final String toString() {
        // Takes the first implemented interface as the function type to render.
        String genericString = getClass().getGenericInterfaces()[0].toString();
        if (genericString.startsWith("kotlin.jvm.functions.")) {
            // Drops the 21-character package prefix, so "kotlin.jvm.functions.Function1<...>"
            // becomes "Function1<...>".
            genericString = genericString.substring(21);
        }
        Intrinsics.checkNotNullExpressionValue(genericString, "renderLambdaToString(...)");
        return genericString;
    }
}
