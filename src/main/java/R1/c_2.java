package R1;

import java.io.Serializable;

public abstract class c_2 implements U1.a_2, Serializable {
    public transient U1.a_2 g;

    public c_2(Object receiver, Class owner, String name, String signature, boolean topLevel) {
        this.h = receiver;
        this.i = owner;
        this.j = name;
        this.k = signature;
        this.l = topLevel;
    }

    public abstract U1.a_2 b();

    public final d_2 c() {
        Class owner = this.i;
        if (this.l) {
            p_2.a.getClass();
            return new j_2(owner);
        }
        return p_2.a(owner);
    }

    public final Class i;
    public final Object h;
    public final String j;
    public final String k;
    public final boolean l;

}
