/*
 * Runnable that sets TvActivity.statusText to the "tv.recv.installing" string after two U4.z_2.v0
 * calls, one with "{n}" and current and one with "{m}" and total; it does nothing while statusText
 * is null.
 */
package cn.dalvovel.xbundleapp;

import android.widget.TextView;

public final class InstallProgressTask implements Runnable {
    public final TvActivity activity;
    public final int current;
    public final int total;

    public InstallProgressTask(TvActivity activity, int current, int total) {
        this.activity = activity;
        this.current = current;
        this.total = total;
    }

    @Override
    public final void run() {
        TextView tv = activity.statusText;
        if (tv != null) {
            tv.setText(U4.z_2.v0(U4.z_2.v0(StringResources.get(activity, "tv.recv.installing"), "{n}", String.valueOf(current)), "{m}", String.valueOf(total)));
        }
    }
}
