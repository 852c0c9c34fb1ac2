package E1;

/** Marker of a function type. */
public interface a_2 {
}
