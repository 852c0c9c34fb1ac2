package sqlite;

import java.io.Closeable;

/**
 * Binds values to a compiled SQLite statement's parameters by index.
 */
public interface SupportSQLiteProgram extends Closeable {
    void bindBlob(int index, byte[] value);
    void bindDouble(int index, double value);
    /**
     * Here and in bindString the value comes first, then the index.
     */
    void bindLong(long value, int index);
    void bindNull(int index);
    void bindString(String value, int index);
}
