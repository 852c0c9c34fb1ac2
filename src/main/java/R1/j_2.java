package R1;

import kotlin.jvm.internal.Intrinsics;

/** The declaration container of a Java class, equal to another for the same class. */
public final class j_2 implements d_2 {
    public final Class g;

    public j_2(Class jClass) {
        Intrinsics.checkNotNullParameter(jClass, "jClass");
        this.g = jClass;
    }

    public final boolean equals(Object obj) {
        return (obj instanceof j_2) && this.g.equals(((j_2) obj).g);
    }

    public final int hashCode() {
        return this.g.hashCode();
    }
}
