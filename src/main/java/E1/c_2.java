package E1;

/** A pair of two values. */
public class c_2 {
    public final Object g;
    public final Object h;

    public c_2(Object first, Object second) {
        this.g = first;
        this.h = second;
    }
}
