/*
 * One-argument callback for XForResultPageActivity: it gives the value to deliverResult, then
 * posts a mode-20 TaskRunnable for the activity with runOnUiThread.
 */
package cn.dalvovel.xbundleapp;

import java.util.Map;

public final class ResultCallback2 implements L4.l_2 {
    public final XForResultPageActivity activity;
    public final int mode;

    public ResultCallback2(XForResultPageActivity xForResultPageActivity, int i) {
        this.mode = i;
        this.activity = xForResultPageActivity;
    }

    @Override
    public final Object g(Object obj) {
        kotlin.Unit unit = x4.u_2.a;
        XForResultPageActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                activity.deliverResult(obj);
                activity.runOnUiThread(new TaskRunnable(20, activity));
                return unit;
            default:
                // The default mode casts the value to a Map and checks it before delivery. A value
                // of any other type fails with ClassCastException.
                Map r = (Map) obj;
                M4.j_2.e(r, "r");
                activity.deliverResult(r);
                activity.runOnUiThread(new TaskRunnable(20, activity));
                return unit;
        }
    }
}
