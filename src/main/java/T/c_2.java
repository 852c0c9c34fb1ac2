package T;

/** An SQLite database. */
public interface c_2 {
}
