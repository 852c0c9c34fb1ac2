package u0;

/** Result checks. */
public final class f_2 {
    private f_2() {
    }

    /** Throws value when it is a failure (a Throwable). */
    public static void L(Object value) {
        if (value instanceof Throwable) {
            f_2.<RuntimeException>rethrow((Throwable) value);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void rethrow(Throwable failure) throws T {
        throw (T) failure;
    }
}
