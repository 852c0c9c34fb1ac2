package R1;

import java.io.Serializable;

/** The receiver of a callable reference that has none. */
public final class b_2 implements Serializable {
    public static final b_2 g = new b_2();

    private b_2() {
    }
}
