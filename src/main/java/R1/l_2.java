package R1;

public abstract class l_2 extends c_2 implements U1.c_2 {
    public l_2(Object receiver, Class owner, String name, String signature) {
        super(receiver, owner, name, signature, true);
        this.m = false;
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof l_2) {
            l_2 other = (l_2) obj;
            if (c().equals(other.c()) && this.j.equals(other.j) && this.k.equals(other.k) && this.h.equals(other.h)) {
                return true;
            }
            return false;
        }
        if (obj instanceof U1.c_2) {
            return obj.equals(f());
        }
        return false;
    }

    public final U1.a_2 f() {
        if (this.m) {
            return this;
        }
        U1.a_2 reflected = this.g;
        if (reflected == null) {
            reflected = b();
            this.g = reflected;
        }
        return reflected;
    }

    public final int hashCode() {
        return this.k.hashCode() + ((this.j.hashCode() + (c().hashCode() * 31)) * 31);
    }

    public final String toString() {
        U1.a_2 reflected = f();
        if (reflected != this) {
            return reflected.toString();
        }
        return "property " + this.j + " (Kotlin reflection is not available)";
    }

    public final boolean m;
}
