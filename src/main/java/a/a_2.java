package a;

import java.io.Closeable;

/** Closing a resource after a failure. */
public final class a_2 {
    private a_2() {
    }

    public static void g(Closeable closeable, Throwable cause) {
        try {
            closeable.close();
        } catch (Throwable closeFailure) {
            cause.addSuppressed(closeFailure);
        }
    }
}
