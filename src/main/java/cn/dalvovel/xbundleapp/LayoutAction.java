/*
 * Runnable that performs one view operation on a FrameLayout, chosen by mode, so callers can post
 * it to run later.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

public final class LayoutAction implements Runnable {

    // 0 slides in, 1 detaches, 2 fades and scales in, otherwise resets the view state
    public final int mode;

    public final FrameLayout layout;

    public LayoutAction(FrameLayout frameLayout, int mode) {
        this.mode = mode;
        this.layout = frameLayout;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                View view = this.layout;
                // Starts one full height below its place so the 300ms decelerating animation
                // slides it up to 0.
                view.setTranslationY(view.getHeight());
                view.animate().translationY(0.0f).setDuration(300L).setInterpolator(new DecelerateInterpolator(1.4f)).start();
                return;
            }
            case 1: {
                View view = this.layout;
                ViewParent parent = view.getParent();
                // Removed only when the parent is a ViewGroup; a layout with no parent is left
                // alone.
                ViewGroup group = parent instanceof ViewGroup ? (ViewGroup) parent : null;
                if (group != null) {
                    group.removeView(view);
                }
                return;
            }
            case 2: {
                FrameLayout frameLayout = this.layout;
                // Animates alpha and both scales to 1 over 220ms, so any lowered starting values
                // ease back to normal.
                frameLayout.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(220L).setInterpolator(new DecelerateInterpolator()).withEndAction(new Z1.a_2(5)).start();
                return;
            }
            default: {
                View view = this.layout;
                // Only a layout still attached to a window is deactivated.
                if (view.isAttachedToWindow()) {
                    view.setActivated(false);
                }
                return;
            }
        }
    }
}
