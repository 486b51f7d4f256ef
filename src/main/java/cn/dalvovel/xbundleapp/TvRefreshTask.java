/*
 * Runnable whose work depends on mode. In mode 0 it looks up the board id at the activity's
 * selectedIndex and walks every dashboard controller, marking only the one whose key matches that
 * id as active, and only while the activity is resumed. Every other controller is set inactive, so
 * at most one board stays active at a time.
 */
package cn.dalvovel.xbundleapp;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class TvRefreshTask implements Runnable {
    public final int mode;
    public final TvActivity activity;

    public TvRefreshTask(TvActivity tvActivity, int i) {
        this.mode = i;
        this.activity = tvActivity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                TvActivity tvActivity = this.activity;
                // getOrNull yields null when selectedIndex is outside boardIds, so no non-null key
                // matches and every controller is deactivated.
                String selectedKey = (String) CollectionsKt.getOrNull(tvActivity.boardIds, tvActivity.selectedIndex);
                for (Map.Entry<String, DashBoardController> entry : tvActivity.controllers.entrySet()) {
                    String key = (String) entry.getKey();
                    ((DashBoardController) entry.getValue()).setActive(Intrinsics.areEqual(key, selectedKey) && tvActivity.resumed, false);
                }
                return;
            default:
                kotlinx.coroutines.CoroutineScope scope = this.activity.scope;
                return;
        }
    }
}
