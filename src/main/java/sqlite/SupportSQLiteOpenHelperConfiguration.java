/*
 * Collects what an SQLite open helper needs: context, database name, callback, and flags for the
 * no-backup directory and data loss on recovery.
 */
package sqlite;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class SupportSQLiteOpenHelperConfiguration {

    public SupportSQLiteOpenHelperConfiguration(Context context, String name, SupportSQLiteOpenHelperCallback callback, boolean useNoBackupDirectory, boolean allowDataLossOnRecovery) {
        // Only callback is checked; context and name are kept even if null.
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.context = context;
        this.name = name;
        this.callback = callback;
        this.useNoBackupDirectory = useNoBackupDirectory;
        this.allowDataLossOnRecovery = allowDataLossOnRecovery;
    }

    public final Context context;
    public final boolean useNoBackupDirectory;
    public final SupportSQLiteOpenHelperCallback callback;
    public final boolean allowDataLossOnRecovery;
    public final String name;
}
