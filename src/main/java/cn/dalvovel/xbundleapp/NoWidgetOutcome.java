package cn.dalvovel.xbundleapp;

/**
 * Outcome of WidgetRefresher.refresh when nothing is refreshed: no dashboard item shows the widget.
 */
public final class NoWidgetOutcome extends ThemeSettings {
    public static final NoWidgetOutcome INSTANCE = new NoWidgetOutcome();

    private NoWidgetOutcome() {
    }

    @Override
    public final String toString() {
        return "NoWidget";
    }
}
