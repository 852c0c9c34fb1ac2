/*
 * Opens an SQLite database, can switch write-ahead logging on or off, and is closed when done.
 */
package sqlite;

import java.io.Closeable;

public interface SupportSQLiteOpenHelper extends Closeable {
    void setWriteAheadLoggingEnabled(boolean enabled);
    SupportSQLiteDatabase getDatabase();
}
