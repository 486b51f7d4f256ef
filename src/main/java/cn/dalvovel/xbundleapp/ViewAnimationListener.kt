/*
 * Applies each animated value to a target chosen by kind. Kind 0 sets a view's height, kind 3 sets
 * the sheet window's dim amount, and kind 5 fades every view in a list. The other kinds set one
 * Float property on a custom view and redraw it. The target must have the type its kind expects.
 * The animator must emit Int for kind 0 and Float for every other kind, or the casts throw.
 */
package cn.dalvovel.xbundleapp

import android.animation.ValueAnimator
import android.view.View

class ViewAnimationListener(
    private val kind: Int,
    private val target: Any
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(a: ValueAnimator) {
        when (kind) {
            // The new height takes effect only after requestLayout runs.
            0 -> { val lp = (target as View).layoutParams; lp.height = a.animatedValue as Int; target.requestLayout() }
            1 -> { (target as ScanFrameView).progress = a.animatedValue as Float; target.invalidate() }
            2 -> { (target as CircularProgressView).progress = a.animatedValue as Float; target.invalidate() }
            3 -> { (target as SheetActivity).window.setDimAmount(a.animatedValue as Float) }
            4 -> { (target as AnimatedCheckView).sweepOffset = a.animatedValue as Float; target.invalidate() }
            5 -> { val alpha = a.animatedValue as Float; (target as ArrayList<*>).forEach { (it as View).alpha = alpha } }
            6 -> { (target as ToggleSwitchView).progress = a.animatedValue as Float; target.invalidate() }
            7 -> { (target as ProgressRingView).startAngle = a.animatedValue as Float; target.invalidate() }
            8 -> { (target as ShimmerView).shimmerOffset = a.animatedValue as Float; target.invalidate() }
            9 -> { (target as ColumnSeekBar).thumbX = a.animatedValue as Float; target.invalidate() }
            else -> { (target as BoardPreviewView).dropAlpha = a.animatedValue as Float; target.invalidate() }
        }
    }
}
