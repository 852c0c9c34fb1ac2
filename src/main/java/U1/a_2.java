package U1;

/** A callable: a function or a property. */
public interface a_2 {
}
