package threads;

/** A thread that runs a function. */
public final class DnsWorkerThread extends Thread {
    private final Q1.a_2 body;

    public DnsWorkerThread(Q1.a_2 body) {
        this.body = body;
    }

    @Override
    public void run() {
        this.body.d();
    }
}
