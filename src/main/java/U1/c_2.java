package U1;

/** A property. */
public interface c_2 extends a_2 {
}
