package channels;

/** Takes the reply to a message that the app sent. */
public interface ViewMatcher {
    void onMessage(Object message);
}
