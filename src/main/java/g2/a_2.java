package g2;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/** Starting services. */
public final class a_2 {
    private a_2() {
    }

    public static void O(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
