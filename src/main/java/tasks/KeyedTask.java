package tasks;

/** The task side of a route request: its kind (2 for a route opened by SyncClient.handle) and key. */
public final class KeyedTask {
    public final int kind;
    public final String key;

    public KeyedTask(int kind, String key) {
        this.kind = kind;
        this.key = key;
    }
}
