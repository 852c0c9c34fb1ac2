package X1;

/** A coroutine scope. */
public interface v {
}
