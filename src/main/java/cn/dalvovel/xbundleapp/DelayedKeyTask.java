package cn.dalvovel.xbundleapp;

/**
 * A task posted with a delay for one key. Kind 0 ends a manual refresh that got no result in time:
 * the bid leaves AlertPrefs.inFlight, so a late result no longer counts as the answer to it.
 */
public final class DelayedKeyTask implements Runnable {
    public final String key;
    public final int kind;

    public DelayedKeyTask(String key, int kind) {
        this.key = key;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (this.kind == 0) {
            synchronized (AlertPrefs.inFlight) {
                AlertPrefs.inFlight.remove(this.key);
            }
        }
    }
}
