/*
 * Contract for a query that supplies its own SQL text and binds its own arguments onto a program.
 */
package sqlite;

/** A SQL query: binds its arguments to a program and gives its SQL. */
public interface SupportSQLiteQuery {
    void bindTo(SupportSQLiteProgram program);

    String getSql();
}
