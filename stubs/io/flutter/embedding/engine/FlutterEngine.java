/*
 * Handlers are kept in plain maps, one per channel, a later registration replacing the earlier;
 * calls and messages run at once on the caller's thread.
 */
package io.flutter.embedding.engine;

import calls.MethodCall;
import calls.ReplyCallback;
import channels.BinaryHandler;
import channels.ChannelListener;
import java.util.HashMap;
import java.util.Map;
import results.MethodResultSink;

/**
 * Stand-in for the Flutter engine: a messenger that holds the app's method and message handlers
 * by channel name and plays the Dart side, which is absent, by invoking a method or sending a
 * message on a channel and handing the reply back. Values pass as they are, with no codec.
 */
public final class FlutterEngine {
    private final Map<String, ChannelListener> methodHandlers = new HashMap<>();
    private final Map<String, BinaryHandler> messageHandlers = new HashMap<>();

    public void setMethodCallHandler(String channel, ChannelListener handler) {
        methodHandlers.put(channel, handler);
    }

    public void setMessageHandler(String channel, BinaryHandler handler) {
        messageHandlers.put(channel, handler);
    }

    /** Calls method on the channel's handler; a channel without one answers not implemented. */
    public void invokeMethod(String channel, String method, Object arguments, MethodResultSink result) {
        ChannelListener handler = methodHandlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), result);
        }
    }

    /** Sends message to the channel's handler; a channel without one replies null. */
    public void send(String channel, Object message, ReplyCallback reply) {
        BinaryHandler handler = messageHandlers.get(channel);
        if (handler == null) {
            reply.reply(null);
        } else {
            handler.onMessage(message, reply);
        }
    }
}
