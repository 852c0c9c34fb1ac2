package S;

/** A SQL query: binds its arguments to a program and gives its SQL. */
public interface f_2 {
    void a(e_2 program);

    String b();
}
