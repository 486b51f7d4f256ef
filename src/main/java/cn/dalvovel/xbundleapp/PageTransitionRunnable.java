/*
 * Plays an entry animation for a ShellLayout's content view when run. The mode given at
 * construction picks the animation, and the holder's dialog flag and the content height refine it.
 */
package cn.dalvovel.xbundleapp;

import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

public final class PageTransitionRunnable implements Runnable {
    public final int mode;
    public final app.shell.ShellLayout views;

    public PageTransitionRunnable(app.shell.ShellLayout views, int i) {
        this.mode = i;
        this.views = views;
    }

    /**
     * Mode 0 slides the page in from the right. Other modes either scale in or slide up, depending
     * on holder.dialog.
     */
    public final void run() {
        app.shell.ShellLayout holder = this.views;
        switch (this.mode) {
            case 0:
                (holder.content).setTranslationX(holder.stage.rect.width());
                FrameLayout frameLayout = holder.content;
                frameLayout.setAlpha(1.0f);
                frameLayout.animate().translationX(0.0f).setDuration(280).setInterpolator(new DecelerateInterpolator()).start();
                return;
            default:
                // Dialogs start at 92% scale and animate scale and alpha to 1 over 220 ms. The
                // starting alpha is whatever was already set, so any fade depends on earlier
                // setup.
                if (holder.dialog) {
                    float f = 1.0f;
                    float f2 = 0.92f;
                    FrameLayout frameLayout2 = holder.content;
                    frameLayout2.setScaleX(f2);
                    frameLayout2.setScaleY(f2);
                    frameLayout2.animate().alpha(f).scaleX(f).scaleY(f).setDuration(220).setInterpolator(new DecelerateInterpolator()).start();
                    return;
                }
                FrameLayout frameLayout3 = holder.content;
                float h = (float) frameLayout3.getHeight();
                // A height of 0, as before layout, leaves no distance to slide, so the view is
                // just made opaque. Otherwise it starts one full height below and slides up over
                // 280 ms.
                if (h <= 0.0f) {
                    frameLayout3.setAlpha(1.0f);
                    return;
                } else {
                    frameLayout3.setTranslationY(h);
                    frameLayout3.setAlpha(1.0f);
                    frameLayout3.animate().translationY(0.0f).setDuration(280).setInterpolator(new DecelerateInterpolator()).start();
                    return;
                }
        }
    }
}
