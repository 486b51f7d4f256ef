package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.view.View;

/** Work for an activity's window that must run after the current callback returns. */
public final class ActivityTasks {
    private ActivityTasks() {
    }

    /** Posts task to the activity's window; nothing runs once the activity is finishing or gone. */
    public static void post(final Activity activity, final Runnable task) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        decor.post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    task.run();
                }
            }
        });
    }
}
