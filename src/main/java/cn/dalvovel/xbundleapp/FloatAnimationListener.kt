/*
 * Copies each animated Float into a ProgressSparkView and redraws it. Kind 0 drives progress, and
 * any other kind drives dotScale.
 */
package cn.dalvovel.xbundleapp

import android.animation.ValueAnimator

class FloatAnimationListener(
    private val view: ProgressSparkView,
    private val kind: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(a: ValueAnimator) {
        when (kind) {
            0 -> { view.progress = a.animatedValue as Float; view.invalidate() }
            else -> { view.dotScale = a.animatedValue as Float; view.invalidate() }
        }
    }
}
