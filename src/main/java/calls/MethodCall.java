/*
 * Carries a method name and its arguments from a channel to a ChannelListener. The listener reads
 * named arguments through argument.
 */
package calls;

import java.util.Map;

/** A method call from the Dart side: the method's name and its arguments. */
public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The argument of that name, or null when the arguments are not a map or lack it. */
    public Object argument(String key) {
        // Accepts any Map. A key that is present but mapped to null also gives null, the same as a
        // missing key.
        return this.arguments instanceof Map ? ((Map) this.arguments).get(key) : null;
    }
}
