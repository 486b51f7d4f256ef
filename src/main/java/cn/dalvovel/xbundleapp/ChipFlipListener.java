package cn.dalvovel.xbundleapp;

import android.animation.ValueAnimator;

/**
 * Frames of the dashboard strip's animators: kind 2 moves the pager's edge-bounce offset back
 * (spring-back), any other kind moves the chip position.
 */
public final class ChipFlipListener implements ValueAnimator.AnimatorUpdateListener {
    public final DashboardBoardStrip strip;
    public final int kind;

    public ChipFlipListener(DashboardBoardStrip strip, int kind) {
        this.strip = strip;
        this.kind = kind;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        float value = (Float) animator.getAnimatedValue();
        if (this.kind == 2) {
            this.strip.setPagerOffsetX(value);
        } else {
            this.strip.setScrollPosition(value);
        }
    }
}
