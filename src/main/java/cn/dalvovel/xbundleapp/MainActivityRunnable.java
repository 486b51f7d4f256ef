package cn.dalvovel.xbundleapp;

/**
 * Home-screen work posted to the main thread: kind 4 redraws the badges and lists that depend on
 * background results (MainActivity.refreshVisibility), kind 6 redraws the mine tab when it shows.
 */
public final class MainActivityRunnable implements Runnable {
    public final MainActivity activity;
    public final int kind;

    public MainActivityRunnable(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (this.kind == 4) {
            activity.refreshVisibility();
        } else if (activity.currentTab == MainActivity.TAB_MINE) {
            activity.renderMine();
        }
    }
}
