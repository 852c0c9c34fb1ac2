package sqlite;

/** An SQLite database. */
public interface SupportSQLiteDatabase {
}
