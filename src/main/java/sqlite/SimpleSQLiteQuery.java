/*
 * Holds a fixed SQL string with no bound arguments; kind chooses between two behaviours for null
 * checking and toString.
 */
package sqlite;

import kotlin.jvm.internal.Intrinsics;

public final class SimpleSQLiteQuery implements SupportSQLiteQuery {
    public final String query;
    public final int kind;

    @Override
    public final void bindTo(SupportSQLiteProgram program) {
    }

    @Override
    public final String getSql() {
        return this.query;
    }

    public final String toString() {
        switch (this.kind) {
            case 1:
                // Kind 1 shows the query in angle brackets, for example "<SELECT 1>"; other kinds
                // use Object's default text.
                return "<" + this.query + ">";
            default:
                return super.toString();
        }
    }

    public SimpleSQLiteQuery(String query, int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                this.query = query;
                return;
            default:
                // Only kinds other than 1 reject a null query.
                Intrinsics.checkNotNullParameter(query, "query");
                this.query = query;
                return;
        }
    }
}
