package cn.dalvovel.xbundleapp;

/**
 * Outcome of WidgetRefresher.refresh when nothing is refreshed: the self scope came without a brick id.
 */
public final class NoSelfOutcome extends ThemeSettings {
    public static final NoSelfOutcome INSTANCE = new NoSelfOutcome();

    private NoSelfOutcome() {
    }

    @Override
    public final String toString() {
        return "NoSelf";
    }
}
