package cn.dalvovel.xbundleapp;

/**
 * Outcome of WidgetRefresher.refresh when nothing is refreshed: the scope is not self, widget or bundle.
 */
public final class NoScopeOutcome extends ThemeSettings {
    public static final NoScopeOutcome INSTANCE = new NoScopeOutcome();

    private NoScopeOutcome() {
    }

    @Override
    public final String toString() {
        return "NoScope";
    }
}
