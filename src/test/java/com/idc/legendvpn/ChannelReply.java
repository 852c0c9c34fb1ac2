package com.idc.legendvpn;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import calls.ReplyCallback;
import java.util.Arrays;
import results.MethodResultSink;

/** Takes one answer from a channel handler, as the Dart side would. */
public final class ChannelReply implements MethodResultSink, ReplyCallback {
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
            if (kind != null || System.currentTimeMillis() > deadline) {
                return kind != null;
            }
            Thread.sleep(5);
        }
    }

    @Override
    public String toString() {
        if ("error".equals(kind)) {
            return "error: " + Arrays.asList(errorCode, errorMessage, value);
        }
        return kind == null ? "no answer" : "notImplemented".equals(kind) ? kind : kind + ": " + value;
    }
}
