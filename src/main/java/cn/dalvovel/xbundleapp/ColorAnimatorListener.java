package cn.dalvovel.xbundleapp;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Paints each animated ARGB value as the view's background: the dialog scrims fading in (kind 1)
 * and out (kind 0).
 */
public final class ColorAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;
    public final int kind;

    public ColorAnimatorListener(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        this.view.setBackgroundColor((Integer) animation.getAnimatedValue());
    }
}
