/*
 * Turns each frame of a float animation into one call to MainActivity.applyTabFrame. The listener
 * keeps no state of its own: it passes the frame's value along with the fixed colour pairs, colour
 * arrays, stops and evaluator it was built with, so applyTabFrame does all the blending.
 */
package cn.dalvovel.xbundleapp

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator

internal class ColorAnimationListener(
    private val activity: MainActivity,
    private val startColorA: Int, private val endColorA: Int,
    private val startColorB: Int, private val endColorB: Int,
    private val colorCount: Int,
    private val colorsA: IntArray, private val colorsB: IntArray,
    private val stopsA: FloatArray, private val stopsB: FloatArray,
    private val evaluator: ArgbEvaluator,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The cast needs a float animator such as ValueAnimator.ofFloat; any other animated value
        // throws ClassCastException.
        val value = animation.animatedValue as Float
        activity.applyTabFrame(startColorA, value, endColorA, startColorB, endColorB, colorCount,
            colorsA, colorsB, stopsA, stopsB, evaluator)
    }
}
