/*
 * Runs one of two network updates on a DashBoardController, chosen by which constructor built it.
 * The (boolean, controller) form gives kind 0, which may reset and then refreshes network state.
 * The (controller, boolean) form gives kind 1, which records a new validated flag and reacts to
 * changes from false.
 */
package cn.dalvovel.xbundleapp;

import android.util.Log;

public final class NetworkChangeTask implements Runnable {
    public final int kind;
    public final DashBoardController controller;
    public final boolean flag;

    public NetworkChangeTask(DashBoardController homeActivity, boolean z) {
        this.kind = 1;
        this.controller = homeActivity;
        this.flag = z;
    }

    public NetworkChangeTask(boolean z, DashBoardController homeActivity) {
        this.kind = 0;
        this.flag = z;
        this.controller = homeActivity;
    }

    @Override
    public final void run() {
        int i = this.kind;
        boolean z = this.flag;
        DashBoardController homeActivity = this.controller;
        switch (i) {
            case 0:
                boolean z2 = z;
                if (z2) {
                    // The reset runs only when flag is true, and it runs before
                    // refreshNetworkState.
                    homeActivity.resetNetworkState();
                }
                homeActivity.refreshNetworkState();
                break;
            default:
                // The previous value is kept so transitions can be told apart, and it may be null
                // before the first report.
                Boolean bool = homeActivity.networkHealth;
                homeActivity.networkHealth = Boolean.valueOf(z);
                // Losing validation logs only when the old value was not already false, so
                // repeated false reports log once. onNetworkActive is set on every false report.
                if (!z) {
                    if (!M4.j_2.a(bool, Boolean.FALSE)) {
                        Log.i("XBNET", "default net lost VALIDATED");
                    }
                    homeActivity.onNetworkActive = true;
                } else if (M4.j_2.a(bool, Boolean.FALSE)) {
                    Log.i("XBNET", "default net VALIDATED again");
                    homeActivity.onNetworkActive = true;
                    DashBoardController.onNetworkBack(homeActivity, "validated");
                }
                break;
        }
    }
}
