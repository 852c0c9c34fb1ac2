/*
 * Gets each channel message together with the ReplyCallback that takes its answer.
 */
package channels;

import calls.ReplyCallback;

/** Handles the messages of a channel. */
public interface BinaryHandler {
    void onMessage(Object message, ReplyCallback reply);
}
