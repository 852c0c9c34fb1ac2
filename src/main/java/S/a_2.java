package S;

import kotlin.jvm.internal.Intrinsics;

public final class a_2 implements f_2 {
    public final String h;
    public final int g;

    @Override
    public final void a(e_2 program) {
    }

    @Override
    public final String b() {
        return this.h;
    }

    public final String toString() {
        switch (this.g) {
            case 1:
                return "<" + this.h + ">";
            default:
                return super.toString();
        }
    }

    public a_2(String query, int kind) {
        this.g = kind;
        switch (kind) {
            case 1:
                this.h = query;
                return;
            default:
                Intrinsics.checkNotNullParameter(query, "query");
                this.h = query;
                return;
        }
    }
}
