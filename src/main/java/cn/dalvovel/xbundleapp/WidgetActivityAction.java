/*
 * Runnable that applies one of three updates to a WidgetActivity, chosen by its action code: end a
 * submission, reapply the pager's card transform, or scroll to the selected board.
 */
package cn.dalvovel.xbundleapp;

import androidx.recyclerview.widget.RecyclerView;

public final class WidgetActivityAction implements Runnable {
    public final int action;
    public final WidgetActivity activity;

    public WidgetActivityAction(WidgetActivity widgetActivity, int i) {
        this.action = i;
        this.activity = widgetActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        WidgetActivity widgetActivity = this.activity;
        switch (this.action) {
            case 0:
                // Clearing submitting first means updateAddButton runs with the flag already
                // false.
                widgetActivity.submitting = false;
                widgetActivity.updateAddButton();
                return;
            case 1:
                // Codes 1 and 2 behave alike. Both skip when pager is null.
                RecyclerView recyclerView = widgetActivity.pager;
                if (recyclerView != null) {
                    WidgetActivity.applyCardTransform(recyclerView);
                    return;
                }
                return;
            case 2:
                RecyclerView recyclerView2 = widgetActivity.pager;
                if (recyclerView2 != null) {
                    WidgetActivity.applyCardTransform(recyclerView2);
                    return;
                }
                return;
            // Every code from 3 up, and any negative code, lands here.
            default:
                widgetActivity.scrollToSelectedBoard(false);
                return;
        }
    }
}
