/*
 * Gets the reply object to a message that the app itself sent.
 */
package channels;

/** Takes the reply to a message that the app sent. */
public interface ReplyListener {
    void onMessage(Object message);
}
