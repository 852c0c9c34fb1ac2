/*
 * Gets each MethodCall together with the MethodResultSink that takes its success or error.
 */
package channels;

import calls.MethodCall;
import results.MethodResultSink;

/** Handles the method calls of a channel. */
public interface ChannelListener {
    void onMethodCall(MethodCall call, MethodResultSink result);
}
