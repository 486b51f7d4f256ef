/*
 * Runs one of three actions on a stored activity, picked by kind. Kinds 0 and 1 return the
 * position of index in the fieldPositions or rowPositions list of a TemplateInstallActivity, or -1
 * when it is absent. Any other kind treats index as the board position a TvActivity should show.
 * Boards are reloaded first. If the target differs from the current selection and at least two
 * boards exist, the current controller is made inactive, the selection moves, DashboardStore gets
 * the new active board id and the board is shown. That branch returns Unit.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Index lookups for TemplateInstallActivity, or a board switch for TvActivity, chosen by kind.
public final class ActivityIndexAction implements Function0 {
    public final Activity activity;
    public final int index;
    public final int kind;

    public ActivityIndexAction(Activity activity, int index, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final Object invoke() {
        int target = this.index;
        Activity activity = this.activity;
        switch (this.kind) {
            case 0:
                return ((List) ((TemplateInstallActivity) activity).fieldPositions).indexOf(target);
            case 1:
                return ((List) ((TemplateInstallActivity) activity).rowPositions).indexOf(target);
            default:
                List offsets = TvActivity.offsets;
                TvActivity tvActivity = (TvActivity) activity;
                // Synced first so boardIds and selectedIndex are current.
                TvActivity.loadBoards(tvActivity);
                int current = tvActivity.selectedIndex;
                if (target != current) {
                    int delta = target - current;
                    // With fewer than two boards the selection stays where it is, although the
                    // reload has already run.
                    if (((List) tvActivity.boardIds).size() >= 2) {
                        DashBoardController dashBoardController = tvActivity.currentController();
                        if (dashBoardController != null) {
                            dashBoardController.setActive(false, false);
                        }
                        // Because selectedIndex + delta equals target, this gives (target + size)
                        // % size. With 4 boards, target 2 stays 2, target -1 wraps to 3 and target
                        // 5 becomes 1.
                        tvActivity.selectedIndex = ((tvActivity.selectedIndex + delta) + ((List) tvActivity.boardIds).size()) % ((List) tvActivity.boardIds).size();
                        DashboardStore dashboardStore = DashboardStore.INSTANCE;
                        DashboardStore.setActiveBoard((String) ((List) tvActivity.boardIds).get(tvActivity.selectedIndex));
                        tvActivity.showCurrentBoard();
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
