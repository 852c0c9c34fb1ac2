package R1;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public abstract class i_2 implements f_2, Serializable {
    public final int g;

    public i_2(int arity) {
        this.g = arity;
    }

    @Override
    public final int a() {
        return this.g;
    }

    public final String toString() {
        p_2.a.getClass();
        String genericString = getClass().getGenericInterfaces()[0].toString();
        if (genericString.startsWith("kotlin.jvm.functions.")) {
            genericString = genericString.substring(21);
        }
        Intrinsics.checkNotNullExpressionValue(genericString, "renderLambdaToString(...)");
        return genericString;
    }
}
