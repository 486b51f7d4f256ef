/*
 * Deferred action whose a() opens a system settings screen for the held WidgetPowerActivity and
 * returns x4.u_2.a. kind is fixed in the constructor, so each instance always opens the same
 * screen.
 */
package cn.dalvovel.xbundleapp;

public final class PowerAction implements L4.a_2 {
    public final int kind;
    /**
     * Passed as the context to each WidgetHelpers call.
     */
    public final WidgetPowerActivity activity;

    public PowerAction(WidgetPowerActivity widgetPowerActivity, int i) {
        this.kind = i;
        this.activity = widgetPowerActivity;
    }

    @Override
    public final Object a() {
        WidgetPowerActivity activity = this.activity;
        // Kind 0 opens the app details (background use) and 1 battery optimization. Any other value
        // opens auto-start.
        switch (this.kind) {
            case 0:
                WidgetHelpers.openAppDetailsSettings(activity);
                return x4.u_2.a;
            case 1:
                WidgetHelpers.openBatteryOptimizationSettings(activity);
                return x4.u_2.a;
            default:
                WidgetHelpers.openAutoStartSettings(activity);
                return x4.u_2.a;
        }
    }
}
