/*
 * One creation step for ContextualPrimitive objects. An implementation may throw any Exception,
 * which its caller must handle.
 */
package keyserial;

import android.content.Context;

import contextual.ContextualPrimitive;

import plugin.PluginBinding;

/** Makes an object for a context and a plugin binding. */
public interface ContextualPrimitiveFactory {
    ContextualPrimitive createWithContext(Context context, PluginBinding pluginBinding) throws Exception;
}
