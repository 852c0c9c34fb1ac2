/*
 * Keeps the context and plugin binding it is made with in final fields. It is one concrete
 * ContextualPrimitive that a ContextualPrimitiveFactory can return.
 */
package contextual;

import android.content.Context;

import plugin.PluginBinding;

/** The object made for a context and a plugin binding by default. */
public class ProxyPrimitiveV1 implements ContextualPrimitive {
    public final Context context;
    public final PluginBinding pluginBinding;

    public ProxyPrimitiveV1(Context context, PluginBinding pluginBinding) {
        this.context = context;
        this.pluginBinding = pluginBinding;
    }
}
