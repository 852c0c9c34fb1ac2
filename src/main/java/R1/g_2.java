package R1;

public abstract class g_2 extends c_2 implements f_2, U1.a_2, E1.a_2 {
    public final int m;
    public final int n;

    public g_2(int arity, Class owner, String name, String signature, int flags) {
        this(arity, b_2.g, owner, name, signature, flags);
    }

    public g_2(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, (flags & 1) == 1);
        this.m = arity;
        this.n = 0;
    }

    @Override
    public final int a() {
        return this.m;
    }

    @Override
    public final U1.a_2 b() {
        p_2.a.getClass();
        return this;
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof g_2) {
            g_2 other = (g_2) obj;
            if (this.j.equals(other.j) && this.k.equals(other.k) && this.n == other.n && this.m == other.m && this.h.equals(other.h) && c().equals(other.c())) {
                return true;
            }
            return false;
        }
        if (obj instanceof U1.a_2) {
            U1.a_2 reflected = this.g;
            if (reflected == null) {
                b();
                this.g = this;
                reflected = this;
            }
            return obj.equals(reflected);
        }
        return false;
    }

    public final int hashCode() {
        c();
        return this.k.hashCode() + ((this.j.hashCode() + (c().hashCode() * 31)) * 31);
    }

    public final String toString() {
        U1.a_2 reflected = this.g;
        if (reflected == null) {
            b();
            this.g = this;
            reflected = this;
        }
        if (reflected != this) {
            return reflected.toString();
        }
        String name = this.j;
        if ("<init>".equals(name)) {
            return "constructor (Kotlin reflection is not available)";
        }
        return "function " + name + " (Kotlin reflection is not available)";
    }
}
