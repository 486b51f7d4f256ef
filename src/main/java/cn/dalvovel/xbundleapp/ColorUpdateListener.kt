/*
 * Applies each frame of a value animation as the background color of the view held by the ViewRef.
 */
package cn.dalvovel.xbundleapp

import android.animation.ValueAnimator
import android.view.View
import ui.ViewRef

internal class ColorUpdateListener(
    private val holder: ViewRef,
    private val mode: Int
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (mode) {
            // The animated value is cast to Int and holder.view to View, so the animator must
            // produce integer colors.
            0 -> (holder.view as View).setBackgroundColor(animation.animatedValue as Int)
            else -> (holder.view as View).setBackgroundColor(animation.animatedValue as Int)
        }
    }

}
