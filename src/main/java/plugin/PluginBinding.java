/*
 * Carries the application Context handed to a plugin when it is attached.
 */
package plugin;

import android.content.Context;

/** What a plugin is attached with: the application's context. */
public final class PluginBinding {
    public final Context applicationContext;

    public PluginBinding(Context applicationContext) {
        this.applicationContext = applicationContext;
    }
}
