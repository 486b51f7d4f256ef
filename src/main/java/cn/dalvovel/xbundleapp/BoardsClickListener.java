/*
 * Handles clicks for two controls of DashboardBoardsActivity, chosen by i: 0 closes the activity,
 * and any other value tries to create a board. Creation goes through BoardStore. When canAddBoard
 * refuses or createBoard returns null, the user is sent to AppHelper.requireLogin with the tag
 * "boards". On success the new board is made active, widgets are told to refresh, a success haptic
 * plays and the activity closes.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;

public final class BoardsClickListener implements View.OnClickListener {
    public final int i;
    public final DashboardBoardsActivity activity;

    public BoardsClickListener(DashboardBoardsActivity dashboardBoardsActivity, int i) {
        this.i = i;
        this.activity = dashboardBoardsActivity;
    }

    @Override
    public final void onClick(View view) {
        DashboardBoardsActivity dashboardBoardsActivity = this.activity;
        switch (this.i) {
            case 0:
                dashboardBoardsActivity.finish();
                break;
            default:
                boolean canAdd = BoardStore.canAddBoard();
                AppHelper appHelper = AppHelper.INSTANCE;
                if (!canAdd) {
                    AppHelper.requireLogin(appHelper, dashboardBoardsActivity, "boards", 4);
                    break;
                } else {
                    // Templates are refreshed only on the path where adding is allowed, and before
                    // the board is created.
                    TemplateRepository.refresh(dashboardBoardsActivity);
                    Board board = BoardStore.createBoard("");
                    // A null board gets the same login prompt as a refused add, and this listener
                    // does not finish the activity in either failure case.
                    if (board == null) {
                        AppHelper.requireLogin(appHelper, dashboardBoardsActivity, "boards", 4);
                        break;
                    } else {
                        BoardStore.setActiveBoard(board.boardId);
                        dashboardBoardsActivity.notifyWidgetRefresh();
                        ExpiryBase.performHaptic(HapticType.SUCCESS);
                        dashboardBoardsActivity.finish();
                        break;
                    }
                }
        }
    }
}
