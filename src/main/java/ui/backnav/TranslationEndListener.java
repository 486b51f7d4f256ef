/*
 * When a translation animation ends, resets the owner's view to translationX 0, then calls
 * owner.animateTranslation with 0 and the stored reverse flag and duration, so each end starts
 * another pass.
 */
package ui.backnav;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class TranslationEndListener extends AnimatorListenerAdapter {
    public final int duration;
    public final TranslationAnimator owner;
    public final boolean reverse;

    public TranslationEndListener(TranslationAnimator translationAnimator, boolean z, int duration) {
        this.owner = translationAnimator;
        this.reverse = z;
        this.duration = duration;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        TranslationAnimator translationAnimator = this.owner;
        translationAnimator.view.setTranslationX(0.0f);
        translationAnimator.animateTranslation(0, this.reverse, this.duration);
    }
}
