/*
 * Receives the one reply object for a message that a BinaryHandler handled.
 */
package calls;

/** Takes the reply to a channel message. */
public interface ReplyCallback {
    void reply(Object reply);
}
