package cn.dalvovel.xbundleapp;

import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

public final class PageTransitionRunnable implements Runnable {
    public final int mode;
    public final C5.l_2 views;

    public PageTransitionRunnable(C5.l_2 views, int i) {
        this.mode = i;
        this.views = views;
    }

    /**
     * Mode 0 slides the page in from the right. Other modes either scale in or slide up, depending
     * on holder.b.
     */
    public final void run() {
        C5.l_2 holder = this.views;
        switch (this.mode) {
            case 0:
                ((FrameLayout) holder.h).setTranslationX(((CardStage) holder.d).rect.width());
                FrameLayout frameLayout = (FrameLayout) holder.h;
                frameLayout.setAlpha(1.0f);
                frameLayout.animate().translationX(0.0f).setDuration(280).setInterpolator(new DecelerateInterpolator()).start();
                return;
            default:
                if (holder.b) {
                    float f = 1.0f;
                    float f2 = 0.92f;
                    FrameLayout frameLayout2 = (FrameLayout) holder.h;
                    frameLayout2.setScaleX(f2);
                    frameLayout2.setScaleY(f2);
                    frameLayout2.animate().alpha(f).scaleX(f).scaleY(f).setDuration(220).setInterpolator(new DecelerateInterpolator()).start();
                    return;
                }
                FrameLayout frameLayout3 = (FrameLayout) holder.h;
                float h = (float) frameLayout3.getHeight();
                // Before layout the height is 0 and a slide from 0 would not move, so the view is
                // just shown.
                if (h <= 0.0f) {
                    frameLayout3.setAlpha(1.0f);
                    return;
                } else {
                    // Starts one full height below and rises into place over 280ms.
                    frameLayout3.setTranslationY(h);
                    frameLayout3.setAlpha(1.0f);
                    frameLayout3.animate().translationY(0.0f).setDuration(280).setInterpolator(new DecelerateInterpolator()).start();
                    return;
                }
        }
    }
}
