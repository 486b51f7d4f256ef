/*
 * Clears the strip's scrollAnimator when this animator stops, and on a normal end also moves the
 * strip to the target position.
 */
package cn.dalvovel.xbundleapp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class OverlayAnimatorListener extends AnimatorListenerAdapter {

    public final DashboardBoardStrip strip;

    public final float target;

    public OverlayAnimatorListener(DashboardBoardStrip strip, float target) {
        this.strip = strip;
        this.target = target;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        // The identity check leaves a newer animator untouched; since cancel clears the field
        // first, the end callback Android sends after a cancel skips the move.
        if (this.strip.scrollAnimator == animator) {
            this.strip.scrollAnimator = null;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        if (this.strip.scrollAnimator == animator) {
            this.strip.scrollAnimator = null;
            this.strip.setScrollPosition(this.target);
        }
    }
}
