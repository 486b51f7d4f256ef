/*
 * Click handler for the sync screen whose variant follows the constructor's argument order:
 * activity first gives 1, components first gives 0. Variant 0 calls the palette callback and then
 * opens the scanner. Variant 1 calls the palette callback only while no backup is running.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;

public final class SyncClickListener implements View.OnClickListener {
    public final int variant;

    public final SyncActivity activity;

    public final FormViewBuilder palette;

    public SyncClickListener(
            SyncActivity activity, FormViewBuilder components) {
        this.variant = 1;
        this.activity = activity;
        this.palette = components;
    }

    public SyncClickListener(
            FormViewBuilder components, SyncActivity activity) {
        this.variant = 0;
        this.palette = components;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int i = this.variant;
        FormViewBuilder components = this.palette;
        SyncActivity syncActivity = this.activity;
        switch (i) {
            case 0:
                components.palette.a();
                syncActivity.openScanner();
                break;
            default:
                // While backupRunning is true, a variant 1 click does nothing.
                if (!syncActivity.backupRunning) {
                    components.palette
                            .a();
                }
                break;
        }
    }
}
