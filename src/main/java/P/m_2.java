package P;

/** The callback of an SQLite open helper. */
public interface m_2 {
}
