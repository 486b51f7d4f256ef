/*
 * Maps an action code, fixed at construction, to one of six branches each time a() is called.
 * Codes 0 and 3 return a value: the scaled touch slop as a float, and whether the app is
 * debuggable. The other codes act on the strip or its activity and then return the shared unit
 * value.
 */
package cn.dalvovel.xbundleapp;

import android.view.ViewConfiguration;

public final class ActivityStateAction implements L4.a_2 {

    public final int action;
    public final DashboardBoardStrip activity;

    public ActivityStateAction(DashboardBoardStrip activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final Object a() {
        kotlin.Unit unit = x4.u_2.a;
        DashboardBoardStrip strip = this.activity;
        switch (this.action) {
        case 0:
            // The touch slop comes from the platform ViewConfiguration for the strip's activity,
            // in pixels scaled for the display, and is boxed as a Float.
            return (float) ViewConfiguration.get(strip.activity).getScaledTouchSlop();
        case 1:
            strip.resumeAutoHide();
            break;
        case 2:
            strip.activity.setWatchMode(false);
            break;
        case 3:
            int flags = strip.activity.getApplicationInfo().flags;
            // ApplicationInfo.FLAG_DEBUGGABLE
            return (flags & 2) != 0;
        case 4:
            strip.addBoard();
            break;
        // Any code other than 0 to 4 opens the dashboard for the strip's activity.
        default:
            int none = DashboardBoardsActivity.NONE;
            WidgetHelpers.openDashboard(strip.activity);

        }

        return unit;
    }

}
