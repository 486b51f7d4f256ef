/*
 * Runnable that performs one XBTasksActivity job chosen by kind. Kind 0 starts tasks through
 * AppHelper with the application context, and any other value re-renders the activity's content.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;

public final class XBTasksRunnable implements Runnable {
    public final int kind;
    public final XBTasksActivity activity;

    public XBTasksRunnable(XBTasksActivity xBTasksActivity, int i) {
        this.kind = i;
        this.activity = xBTasksActivity;
    }

    @Override
    public final void run() {
        XBTasksActivity xBTasksActivity = this.activity;
        switch (this.kind) {
            case 0:
                int i = XBTasksActivity.defaultIndex;
                AppHelper appHelper = AppHelper.INSTANCE;
                Context applicationContext = xBTasksActivity.getApplicationContext();
                M4.j_2.d(applicationContext, "getApplicationContext(...)");
                appHelper.startTasks(applicationContext);
                return;
            default:
                int i2 = XBTasksActivity.defaultIndex;
                // This is the default branch, so every kind other than 0 ends up here.
                xBTasksActivity.renderContent();
                return;
        }
    }
}
