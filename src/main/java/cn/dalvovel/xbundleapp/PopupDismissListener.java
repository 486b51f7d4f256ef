/*
 * One dismiss listener serves three kinds of owner, chosen by mode: 0 for a DashboardBoardStrip, 1
 * for an optional callback, and any other value for a TemplateInstallActivity. The owner is cast
 * according to mode, so an owner that does not match its mode throws ClassCastException on
 * dismiss.
 */
package cn.dalvovel.xbundleapp;

import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final int mode;
    public final PopupWindow popup;
    public final Object owner;

    /**
     * Callback form of the listener: always mode 1, and the callback may be null.
     */
    public PopupDismissListener(L4.a_2 callback, PopupWindow popup) {
        this.mode = 1;
        this.popup = popup;
        this.owner = callback;
    }

    public PopupDismissListener(Object owner, PopupWindow popup, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.popup = popup;
    }

    @Override
    public final void onDismiss() {
        switch (this.mode) {
            case 0:
                {
                    DashboardBoardStrip strip = (DashboardBoardStrip) this.owner;
                    PopupWindow popup = this.popup;
                    // The reference is cleared only if the strip still points at this popup, so
                    // dismissing an older popup leaves a newer one tracked.
                    if (strip.popupWindow == popup) {
                        strip.popupWindow = null;
                    }
                    // Auto-hide is re-enabled and rescheduled with the strip's own delay only
                    // while MainActivity.watchActive is set.
                    if (MainActivity.watchActive) {
                        strip.autoHideSuppressed = false;
                        strip.scheduleAutoHide(strip.autoHideDelay, true);
                    }
                    return;
                }
            case 1:
                {
                    DashBoardController.openPopups.remove(this.popup);
                    L4.a_2 callback = (L4.a_2) this.owner;
                    if (callback != null) {
                        callback.a();
                    }
                    return;
                }
            default:
                {
                    TemplateInstallActivity activity = (TemplateInstallActivity) this.owner;
                    // Same guard as mode 0: a newer popup stored on the activity is left in place.
                    if (activity.popupWindow == this.popup) {
                        activity.popupWindow = null;
                    }
                    return;
                }
        }
    }
}
