package cn.dalvovel.xbundleapp;

import android.view.View;

/**
 * A tap on the wishes screen; kind 2 is the empty list's call to action, which opens the wish
 * sheet.
 */
public final class WishClickListener implements View.OnClickListener {
    public final XBWishesActivity activity;
    public final int kind;

    public WishClickListener(XBWishesActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        activity.showWishDialog();
    }
}
