/*
 * Shrinks a view toward its bottom edge by two fixed dimension amounts as back progress advances,
 * and builds an animator that restores full scale. applyProgress passes the fraction through the
 * inherited interpolator and turns each amount into a fraction of the view's size. Children of a
 * ViewGroup get their own vertical scale so their content is not squashed more than it is
 * narrowed.
 */
package ui.backnav;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import app.animation.AnimationCurve;

import com.google.android.material.animation.AnimationUtils;

public final class ScaleTransition extends TransitionBase {
    public final float shrinkX;
    public final float shrinkY;

    public ScaleTransition(View view) {
        super(view);

        Resources resources = view.getResources();
        shrinkX = resources.getDimension(2131099822);
        shrinkY = resources.getDimension(2131099823);
    }

    public final AnimatorSet createRestoreAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();

        View view = this.view;
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f));

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup2 = (ViewGroup) view;
            for (int i = 0; i < viewGroup2.getChildCount(); i++) {
                // applyProgress changes only the children's scaleY, so only that is restored.
                animatorSet.playTogether(ObjectAnimator.ofFloat(viewGroup2.getChildAt(i), View.SCALE_Y, 1));
            }
        }

        animatorSet.setInterpolator(new AnimationCurve(1));

        return animatorSet;
    }

    public final void applyProgress(float f) {
        float interpolatedFraction = interpolator.getInterpolation(f);

        View view = this.view;
        float width = view.getWidth();
        float height = view.getHeight();
        // Skipped before layout, when width or height is 0, which also avoids dividing by zero.
        if (width > 0 && height > 0) {
            // For example, shrinkX of 48 px on a 480 px wide view at full interpolated progress
            // gives lerp 0.1 and scaleX 0.9.
            float lerp = AnimationUtils.lerp(0, shrinkX / width, interpolatedFraction);
            float lerp2 = AnimationUtils.lerp(0, shrinkY / height, interpolatedFraction);

            view.setScaleX(1.0f - lerp);
            // With the pivot at the bottom, the bottom edge stays put and the top moves down.
            view.setPivotY(height);
            view.setScaleY(1 - lerp2);

            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    View childAt = viewGroup.getChildAt(i);
                    childAt.setPivotY(-childAt.getTop());
                    // Combined with the parent's 1 - lerp2, the child's overall vertical scale
                    // becomes 1 - lerp, matching the horizontal scale. For example, lerp 0.05 and
                    // lerp2 0.1 give 0.95/0.9 ≈ 1.056, and 1.056 × 0.9 = 0.95. The pivot at -top
                    // sits on the parent's top edge.
                    childAt.setScaleY(1 - lerp2 != 0.0f ? (1.0f - lerp) / (1 - lerp2) : 1f);
                }
            }
        }
    }
}
