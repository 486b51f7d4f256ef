package cn.dalvovel.xbundleapp;

/**
 * The host state of a card whose host is running and brings its updates itself: while that host
 * is also active, the dashboard's refresh tick leaves the card out of its due check (TickRunnable).
 */
public final class HostRunning extends TextProvider {
    /**
     * The single shared instance, whose label is "running".
     */
    public static final HostRunning INSTANCE = new HostRunning();

    @Override
    public final String getLabel() {
        return "running";
    }
}
