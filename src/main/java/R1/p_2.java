package R1;

/** Reflection entry point: the factory object and the container of a class. */
public final class p_2 {
    public static final p_2 a = new p_2();

    private p_2() {
    }

    public static d_2 a(Class jClass) {
        return new j_2(jClass);
    }
}
