package S;

import P.m_2;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

public final class b_2 {

    public b_2(Context context, String b, m_2 callback, boolean d, boolean e) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.a = context;
        this.b = b;
        this.c = callback;
        this.d = d;
        this.e = e;
    }

    public final Context a;
    public final boolean d;
    public final m_2 c;
    public final boolean e;
    public final String b;
}
