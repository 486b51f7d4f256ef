/*
 * When the dialog it is attached to is dismissed, passes the scope of the DashReplicaScreen given
 * at construction to X4.B_2.h.
 */
package cn.dalvovel.xbundleapp;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final DashReplicaScreen host;

    public DismissListener(DashReplicaScreen widgetEditor) {
        host = widgetEditor;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        X4.B_2.h(host.scope);
    }
}
