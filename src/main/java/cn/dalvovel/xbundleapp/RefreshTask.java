/*
 * Runnable that reapplies WidgetActivity's card transform to a RecyclerView; kind 0 also cancels
 * the activity's refresher job first.
 */
package cn.dalvovel.xbundleapp;

import androidx.recyclerview.widget.RecyclerView;

public final class RefreshTask implements Runnable {
    public final int kind;
    public final WidgetActivity activity;
    public final RecyclerView recyclerView;

    public RefreshTask(WidgetActivity widgetActivity, RecyclerView recyclerView2, int i) {
        this.kind = i;
        this.activity = widgetActivity;
        this.recyclerView = recyclerView2;
    }

    @Override
    public final void run() {
        // Any kind other than 0 takes the default branch.
        switch (this.kind) {
            case 0:
                kotlinx.coroutines.Job refresher = this.activity.refresher;
                if (refresher != null) {
                    // A null refresher is skipped, and the cancellation passes no cause.
                    refresher.cancel((java.util.concurrent.CancellationException) null);
                }
                WidgetActivity.applyCardTransform(this.recyclerView);
                return;
            default:
                int widgetFlag = WidgetActivity.classFlag;
                WidgetActivity.applyCardTransform(this.recyclerView);
                return;
        }
    }
}
