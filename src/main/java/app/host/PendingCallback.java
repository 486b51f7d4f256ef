package app.host;

/** Runs a callback with its host; posted to the host's dispatcher (DispatchTask kind 10). */
public final class PendingCallback implements Runnable {
    public final CallbackRef callback;
    public final HostRef host;

    public PendingCallback(CallbackRef callback, HostRef host) {
        this.callback = callback;
        this.host = host;
    }

    @Override
    public final void run() {
        this.callback.onHost(this.host);
    }
}
