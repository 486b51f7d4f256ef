package cn.dalvovel.xbundleapp;

import android.app.Activity;

/**
 * A back gesture handed to an activity, for the predictive-back callback registered on API 33+.
 * Kind 2 runs the activity's own onBackPressed, so both paths share one handling.
 */
public final class BackAction implements L4.a_2 {
    public final Activity activity;
    public final int kind;

    public BackAction(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object a() {
        this.activity.onBackPressed();
        return kotlin.Unit.INSTANCE;
    }
}
