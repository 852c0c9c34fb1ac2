package S;

import java.io.Closeable;

public interface d_2 extends Closeable {
    void setWriteAheadLoggingEnabled(boolean enabled);
    T.c_2 i();
}
