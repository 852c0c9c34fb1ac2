/*
 * Receives the handled flag for one key event.
 */
package keyevents;

/** Takes whether a key event was handled. */
public interface BooleanCallback {
    void onResult(boolean handled);
}
