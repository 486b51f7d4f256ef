package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.view.View;

/**
 * A screen's click listener picked by index. Index 21 is a header's back button: it closes the
 * screen.
 */
public final class IndexedClickListener implements View.OnClickListener {
    public final int index;
    public final Activity activity;

    public IndexedClickListener(int index, Activity activity) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (this.index == 21) {
            this.activity.finish();
        }
    }
}
