/*
 * Runnable that applies one of two view changes, chosen by mode, when it is posted.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Hides a view (mode {@link #HIDE}) or, for any other mode, slides it up into place from below.
 */
public final class ViewRevealTask implements Runnable {
    /**
     * Only zero selects hiding.
     */
    static final int HIDE = 0;

    public final int mode;
    public final View view;

    public ViewRevealTask(View view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void run() {
        View view = this.view;
        switch (this.mode) {
            case HIDE:
                // INVISIBLE keeps the view's layout space, so the surrounding views do not shift.
                view.setVisibility(View.INVISIBLE);
                return;
            default:
                int noFlags = SheetActivity.NO_FLAGS;
                // The offset equals the view's current height, so the view starts one full height
                // below its place; before layout, a height of 0 gives no visible slide. It returns
                // to 0 over 320 ms, slowing near the end.
                view.setTranslationY(view.getHeight());
                view.setAlpha(1.0f);
                view.animate().translationY(0.0f).setDuration(320L)
                        .setInterpolator(new DecelerateInterpolator()).start();
                return;
        }
    }
}
