/*
 * Runnable bound to an XBDeviceStatusActivity. Kind 0 refreshes state through ExpiryBase and then
 * posts a kind 1 task on the activity's mainHandler with a 400 ms delay. Kind 1 and any other kind
 * rebuild the content, but only while the activity is not finishing.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;

public final class StatusActivityTask implements Runnable {
    public final int kind;
    public final XBDeviceStatusActivity activity;

    public StatusActivityTask(XBDeviceStatusActivity xBDeviceStatusActivity, int kind) {
        this.kind = kind;
        this.activity = xBDeviceStatusActivity;
    }

    public final void run() {
        XBDeviceStatusActivity xBDeviceStatusActivity = this.activity;
        switch (this.kind) {
            case 0:
                Context applicationContext = xBDeviceStatusActivity.getApplicationContext();
                M4.j_2.d(applicationContext, "getApplicationContext(...)");
                ExpiryBase.refreshState(applicationContext);
                // The rebuild is posted rather than run inline, so it happens on mainHandler after
                // 400 ms.
                xBDeviceStatusActivity.mainHandler.postDelayed(new StatusActivityTask(xBDeviceStatusActivity, 1), 400);
                return;
            case 1:
                // A finishing activity is skipped, because the task may fire after the screen has
                // begun closing.
                if (!xBDeviceStatusActivity.isFinishing()) {
                    xBDeviceStatusActivity.rebuildContent();
                    return;
                }
                return;
            default:
                if (!xBDeviceStatusActivity.isFinishing()) {
                    xBDeviceStatusActivity.rebuildContent();
                    return;
                }
                return;
        }
    }
}
