/*
 * Click handler for SyncScanActivity with two actions, chosen by constructor. Kind 0 opens the
 * system app-details settings page for this package. Kind 1 opens ConnectEditorActivity for a
 * result unless a scan was already handled.
 */
package cn.dalvovel.xbundleapp;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import kotlin.ResultKt;

public final class SettingsClickListener implements View.OnClickListener {
    public final int kind;
    public final SyncScanActivity activity;

    /**
     * Sets kind 0. The TextView argument is not kept.
     */
    public SettingsClickListener(TextView view, SyncScanActivity syncScanActivity) {
        this.kind = 0;
        this.activity = syncScanActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SyncScanActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                try {
                    // A failure to start settings, such as no matching activity, is caught and
                    // dropped.
                    activity.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", activity.getPackageName(), null)));
                    return;
                } catch (Throwable th) {
                    ResultKt.createFailure(th);
                    return;
                }
            default:
                // Once scanHandled is set, clicks do nothing.
                if (activity.scanHandled) {
                    return;
                }

                // The result comes back tagged with requestEditor, which the activity must
                // match.
                activity.startActivityForResult(new Intent(activity, ConnectEditorActivity.class), activity.requestEditor);
                return;
        }
    }

    /**
     * Sets kind 1.
     */
    public SettingsClickListener(SyncScanActivity syncScanActivity) {
        this.kind = 1;
        this.activity = syncScanActivity;
    }
}
