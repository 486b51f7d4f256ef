/*
 * Click listener that closes its PageActivity; kind is stored, but both switch branches call
 * finish(), so every kind value behaves the same.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;

public final class CloseClickListener implements View.OnClickListener {
    public final int kind;
    public final PageActivity activity;

    public CloseClickListener(PageActivity pageActivity, int kind) {
        this.kind = kind;
        this.activity = pageActivity;
    }

    @Override
    public final void onClick(View view) {
        PageActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                activity.finish();
                break;
            default:
                activity.finish();
                break;
        }
    }
}
