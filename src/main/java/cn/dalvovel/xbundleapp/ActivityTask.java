/*
 * Runs one of two actions on an Activity, picked by the constructor used: the one-argument form
 * sets mode 0, which hands the activity's application context to AppHelper.process, and the XPage
 * form sets mode 1, which finishes the activity. Each branch catches any Throwable and passes it
 * to x4.a_2.b.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.content.Context;

public final class ActivityTask implements Runnable {
    public final int mode;
    public final Activity activity;

    public ActivityTask(Activity activity) {
        this.mode = 0;
        this.activity = activity;
    }

    public ActivityTask(XPage xPage, Activity activity) {
        this.mode = 1;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                try {
                    Context applicationContext = activity.getApplicationContext();
                    M4.j_2.d(applicationContext, "getApplicationContext(...)");
                    AppHelper.process(applicationContext);
                } catch (Throwable th) {
                    x4.a_2.b(th);
                }
                break;
            // Reached for mode 1, the only other value either constructor sets.
            default:
                try {
                    activity.finish();
                } catch (Throwable th) {
                    x4.a_2.b(th);
                }
                break;
        }
    }
}
