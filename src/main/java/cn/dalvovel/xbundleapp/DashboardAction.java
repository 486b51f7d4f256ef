package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.content.Intent;

/**
 * A dashboard menu entry of one board, by kind: 8 saves the column count the column picker's drag
 * chose, 9 refreshes every card, 10 shares the board (the replica share dialog), 11 and 16 enter
 * layout editing (with the rearrange hint), 12 enters watch mode, 13 adds a board, 14 opens board
 * management, 15 sends the board to a TV, 17 runs the refresh tick now. It is also the host the
 * empty state's AI board reads the board from.
 */
public final class DashboardAction implements L4.a_2 {
    public final int kind;
    public final DashBoardController controller;

    public DashboardAction(DashBoardController controller, int kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public final Object a() {
        DashBoardController controller = this.controller;
        Activity activity = controller.activity;
        switch (kind) {
            case 8:
                controller.applyColumns();
                break;
            case 9:
                controller.refreshAll();
                break;
            case 10:
                ReplicaManager.INSTANCE.showShareDialog(activity, controller.boardId, false, null);
                break;
            case 11:
            case 16:
                controller.setEditing(true);
                // How to move cards: the home screen's rearrange hint (MainActivityAction2 0).
                if (activity instanceof MainActivity) {
                    new MainActivityAction2((MainActivity) activity, 0).invoke();
                }
                break;
            case 12:
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).setWatchMode(true);
                }
                break;
            case 13:
                if (activity instanceof MainActivity && ((MainActivity) activity).strip != null) {
                    ((MainActivity) activity).strip.addBoard();
                }
                break;
            case 14:
                activity.startActivity(new Intent(activity, DashboardBoardsActivity.class));
                break;
            case 15:
                activity.startActivity(new Intent(activity, TvSendActivity.class).putExtra("boardId", controller.boardId));
                break;
            default:
                controller.scheduleTick(0L);
                break;
        }
        return x4.u_2.a;
    }
}
