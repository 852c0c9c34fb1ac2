package S;

import java.io.Closeable;

public interface e_2 extends Closeable {
    void d(int index, byte[] value);
    void h(int index, double value);
    void j(long value, int index);
    void f(int index);
    void g(String value, int index);
}
