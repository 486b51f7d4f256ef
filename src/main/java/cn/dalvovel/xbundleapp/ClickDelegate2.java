/*
 * Click listener that ignores which view was clicked and forwards every click to its
 * UiThreadCallback by calling deliver with null.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;

public final class ClickDelegate2 implements View.OnClickListener {
    public final UiThreadCallback target;

    public ClickDelegate2(UiThreadCallback callback) {
        this.target = callback;
    }

    @Override
    public final void onClick(View view) {
        target.deliver(null);
    }
}
