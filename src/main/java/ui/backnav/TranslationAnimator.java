package ui.backnav;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Slides view sideways by its own width, over and over: each run goes from the given start to one
 * width further (leftwards when reverse), and its TranslationEndListener puts the view back and
 * starts the next run.
 */
public final class TranslationAnimator {
    public final View view;
    public ObjectAnimator animator;

    public TranslationAnimator(View view) {
        this.view = view;
    }

    public final void animateTranslation(int from, boolean reverse, int duration) {
        ObjectAnimator previous = animator;
        if (previous != null) {
            previous.removeAllListeners();
            previous.cancel();
        }
        float distance = reverse ? -view.getWidth() : view.getWidth();
        ObjectAnimator next = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, from, from + distance);
        next.setDuration(duration);
        next.setInterpolator(new LinearInterpolator());
        next.addListener(new TranslationEndListener(this, reverse, duration));
        animator = next;
        next.start();
    }
}
