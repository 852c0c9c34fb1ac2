/*
 * Adds nothing to ProxyPrimitiveV1 and passes both arguments to its constructor. Being final, it
 * cannot be extended further.
 */
package contextual;

import android.content.Context;

import plugin.PluginBinding;

/** The second form of the object made for a context and a plugin binding. */
public final class ProxyPrimitiveV2 extends ProxyPrimitiveV1 {
    public ProxyPrimitiveV2(Context context, PluginBinding pluginBinding) {
        super(context, pluginBinding);
    }
}
