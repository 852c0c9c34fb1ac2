package I1;

/** A continuation. */
public interface d_2 {
}
