/*
 * Click handler for SyncActivity. Mode 0 starts SyncManager.syncNow with a mode-7 SyncAction and a
 * SyncResultHandler, but only when a login token exists; otherwise the click is ignored. Any other
 * mode finishes the activity.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;

public final class SyncButtonClickListener implements View.OnClickListener {
    public final int mode;
    public final SyncActivity activity;

    public SyncButtonClickListener(SyncActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                if (AuthSession.hasToken(this.activity)) {
                    SyncManager.syncNow(new SyncAction(this.activity, 7), new SyncResultHandler(1, null, 3));
                }
                return;
            default:
                this.activity.finish();
                return;
        }
    }
}
