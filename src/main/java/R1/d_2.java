package R1;

/** A container of declarations: a class or a package. */
public interface d_2 {
}
