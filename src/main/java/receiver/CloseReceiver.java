package receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import cn.dalvovel.xbundleapp.ContainerSessionUtil;
import cn.dalvovel.xbundleapp.DashBoardController;
import cn.dalvovel.xbundleapp.TvActivity;

/**
 * Broadcast receiver of the container screens, one job per kind: 2 redraws the board the TV
 * shows when widgets are refreshed (REFRESH_WIDGET), 3 recreates the page so a changed up
 * colour is drawn, 4 and 5 close a form or page container when the close broadcast names its
 * session.
 */
public final class CloseReceiver extends BroadcastReceiver {
    public final int kind;
    public final Activity activity;

    public CloseReceiver(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Activity activity = this.activity;
        switch (this.kind) {
            case 2:
                DashBoardController board = ((TvActivity) activity).currentController();
                if (board != null) {
                    board.refresh();
                }
                return;
            case 3:
                activity.recreate();
                return;
            default:
                if (ContainerSessionUtil.matchesSession(activity, intent)) {
                    activity.finish();
                }
                return;
        }
    }
}
