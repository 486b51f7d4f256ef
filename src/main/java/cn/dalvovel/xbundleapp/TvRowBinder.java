package cn.dalvovel.xbundleapp;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Applies a changed bundle index to the TV (StartupDashboardCoroutine): keeps the rows and loads
 * the boards again, so cards of added, updated or removed bundles are drawn anew.
 */
public final class TvRowBinder {
    public final TvActivity activity;
    public List rows = CollectionsKt.emptyList();

    public TvRowBinder(TvActivity activity) {
        this.activity = activity;
    }

    public final void applyRows(List rows) {
        this.rows = rows;
        if (activity.tvMode && !activity.isFinishing() && !activity.isDestroyed()) {
            TvActivity.loadBoards(activity);
        }
    }
}
