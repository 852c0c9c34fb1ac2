package sqlite;

/** The callback of an SQLite open helper. */
public interface SupportSQLiteOpenHelperCallback {
}
