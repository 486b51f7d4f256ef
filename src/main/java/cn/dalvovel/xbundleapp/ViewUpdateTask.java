/*
 * Runnable that calls DashboardBoardStrip.scrollToTab with the strip, title, type, action, task
 * and container it was built with.
 */
package cn.dalvovel.xbundleapp;

import android.widget.FrameLayout;

public final class ViewUpdateTask implements Runnable {

    public final int token;
    public final FrameLayout container;
    public final MainActivityAction2 action;
    public final DashboardBoardStrip strip;
    public final M4.p_2 task;
    public final String title;

    public ViewUpdateTask(DashboardBoardStrip strip, String title, String type, MainActivityAction2 action,
                          M4.p_2 task, FrameLayout container, int token) {
        this.token = token;
        this.strip = strip;
        this.title = title;
        this.type = type;
        this.action = action;
        this.task = task;
        this.container = container;
    }

    /**
     * Declared after the constructor but assigned there like the other fields.
     */
    public final String type;

    public final void run() {
        // Both token branches make the same call, so token does not change the behaviour.
        switch (this.token) {
            case 0:
                DashboardBoardStrip.scrollToTab(strip, title, type, action, task, container);
                break;
            default:
                DashboardBoardStrip.scrollToTab(strip, title, type, action, task, container);
                break;
        }
    }
}
