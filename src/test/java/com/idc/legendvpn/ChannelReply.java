/*
 * Test double that records the single answer a method-channel or message-channel handler gives,
 * plus helpers to start the app, invoke a channel and wait. The fields are volatile because a
 * handler may answer from another thread while await polls. Each callback writes kind last, so a
 * non-null kind means the other fields are already set.
 */
package com.idc.legendvpn;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import calls.ReplyCallback;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import org.robolectric.Robolectric;
import results.MethodResultSink;

/** Takes one answer from a channel handler, as the Dart side would. */
public final class ChannelReply implements MethodResultSink, ReplyCallback {
    /**
     * Null until an answer arrives; then one of success, error, notImplemented or reply.
     */
    public volatile String kind;
    public volatile Object value;
    public volatile String errorCode;
    public volatile String errorMessage;

    @Override
    public void success(Object result) {
        value = result;
        kind = "success";
    }

    @Override
    public void error(String code, String message, Object details) {
        errorCode = code;
        errorMessage = message;
        // Error details share the value field with success and reply.
        value = details;
        kind = "error";
    }

    @Override
    public void notImplemented() {
        kind = "notImplemented";
    }

    @Override
    public void reply(Object reply) {
        value = reply;
        kind = "reply";
    }

    /** Runs the main looper's work until the answer comes or timeoutMillis pass; true if it came. */
    public boolean await(long timeoutMillis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // Idles before checking so answers posted to the main looper get delivered. An answer
            // brought by the final idle still counts even past the deadline.
            if (kind != null || System.currentTimeMillis() > deadline) {
                return kind != null;
            }
            Thread.sleep(5);
        }
    }

    /** MainActivity, started and created as the system would. */
    public static MainActivity startApp() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Invokes method on channel of app and waits up to two seconds for the answer. */
    public static ChannelReply invoke(MainActivity app, String channel, String method, Object arguments) throws InterruptedException {
        ChannelReply reply = new ChannelReply();
        app.flutterEngine.invokeMethod(channel, method, arguments, reply);
        reply.await(2000);
        return reply;
    }

    /** A map of keys and values given in turn. */
    public static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        // Keys sit at even positions with their values after them; an odd count leaves a trailing
        // key whose value lookup fails with an index error.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** The success value as a map. */
    public Map<?, ?> map() {
        return (Map<?, ?>) value;
    }

    @Override
    public String toString() {
        if ("error".equals(kind)) {
            return "error: " + Arrays.asList(errorCode, errorMessage, value);
        }
        // notImplemented prints bare because it carries no value.
        return kind == null ? "no answer" : "notImplemented".equals(kind) ? kind : kind + ": " + value;
    }
}
