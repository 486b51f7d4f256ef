/*
 * Hides a banner view: it clears Toaster.banner, then fades the view to alpha 0 while moving it 8
 * times offset down over 260 ms, and runs ViewAnimTask kind 5 at the end. An offset of 3 gives 24
 * px.
 */
package cn.dalvovel.xbundleapp;

import android.widget.LinearLayout;

public final class FadeOutRunnable implements Runnable {
    public final LinearLayout view;
    public final float offset;

    public FadeOutRunnable(LinearLayout linearLayout, float offset) {
        this.view = linearLayout;
        this.offset = offset;
    }

    @Override
    public final void run() {
        Toaster.banner = null;
        LinearLayout linearLayout = this.view;
        linearLayout.animate().alpha(0.0f).translationY(8 * this.offset).setDuration(260L).withEndAction(new ViewAnimTask(linearLayout, 5)).start();
    }
}
