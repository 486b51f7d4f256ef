package cn.dalvovel.xbundleapp;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Posted by CardSliderUtil.openCard (kind 2) once the card holder is laid out: brings the holder,
 * which starts hidden at 94% scale, to full opacity and size.
 */
public final class ItemLabels implements Runnable {
    public final View view;
    public final int kind;

    public ItemLabels(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void run() {
        this.view.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(CardSliderUtil.SCRIM_DUR)
                .setInterpolator(new DecelerateInterpolator()).start();
    }
}
