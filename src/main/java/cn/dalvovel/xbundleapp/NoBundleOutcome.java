package cn.dalvovel.xbundleapp;

/**
 * Outcome of WidgetRefresher.refresh when nothing is refreshed: no bundle id was given.
 */
public final class NoBundleOutcome extends ThemeSettings {
    public static final NoBundleOutcome INSTANCE = new NoBundleOutcome();

    private NoBundleOutcome() {
    }

    @Override
    public final String toString() {
        return "NoBundle";
    }
}
