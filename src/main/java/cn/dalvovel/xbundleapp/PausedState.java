package cn.dalvovel.xbundleapp;

/**
 * A widget or card whose refresh is paused (a free user over the desktop-widget limit); it comes
 * before every other state in WidgetStates.stateFromCredentials.
 */
public final class PausedState extends TextProvider {
    /**
     * The single shared instance, whose label is "paused".
     */
    public static final PausedState INSTANCE = new PausedState();

    @Override
    public final String getLabel() {
        return "paused";
    }
}
