/*
 * Thread whose body is a Kotlin no-argument function given at construction.
 */
package threads;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** A thread that runs a function. */
public final class DnsWorkerThread extends Thread {
    private final Function0<Unit> body;

    public DnsWorkerThread(Function0<Unit> body) {
        this.body = body;
    }

    @Override
    public void run() {
        // This runs on the new thread only after start(); calling run() directly executes the body
        // on the caller's thread.
        this.body.invoke();
    }
}
