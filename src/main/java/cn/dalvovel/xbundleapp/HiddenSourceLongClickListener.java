package cn.dalvovel.xbundleapp;

import android.view.View;

import app.ui.SwitchLambda;

/**
 * Long press on a hidden source's row: runs the row's action, the same one its tap runs, unless
 * the sources panel is being edited. The press is consumed either way.
 */
public final class HiddenSourceLongClickListener implements View.OnLongClickListener {
    public final MainActivity activity;

    public final SwitchLambda action;

    public HiddenSourceLongClickListener(MainActivity activity, SwitchLambda action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (!activity.editing) {
            action.invoke(view);
        }
        return true;
    }
}
