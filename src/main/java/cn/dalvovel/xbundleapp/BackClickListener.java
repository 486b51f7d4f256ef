package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.view.View;

/** A toolbar back button: finishes its activity (kind 25: the device status screen). */
public final class BackClickListener implements View.OnClickListener {
    public final int kind;
    public final Activity activity;

    public BackClickListener(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
