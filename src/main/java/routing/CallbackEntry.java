package routing;

/** A route that runs target when its key is handled. */
public final class CallbackEntry implements RouteEntry {
    public final Runnable target;

    public CallbackEntry(Runnable target) {
        this.target = target;
    }
}
