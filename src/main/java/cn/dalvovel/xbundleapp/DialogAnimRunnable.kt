/*
 * Sizes a dialog's frame and panel to the host container, then fades in the scrim and animates the
 * panel into place. Compact mode shows a slightly shrunken panel that scales up; otherwise the
 * panel slides up from below. It reads the container's width and height, which stay 0 until
 * layout, so it only gives useful sizes once the container has been laid out.
 */
package cn.dalvovel.xbundleapp

import android.animation.ValueAnimator
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout

class DialogAnimRunnable(
    val container: FrameLayout,
    val metrics: DisplayMetrics,
    val frame: FrameLayout,
    val panel: FrameLayout,
    val compact: Boolean,
    val scrim: View
) : Runnable {
    override fun run() {
        // The frame is capped at 444 dp: at density 2.0 in a 1080 px container, it is min(1080,
        // 888) = 888 px.
        val frameWidth = Math.min(container.width, (metrics.density * 444).toInt())
        val hostHeight = container.height
        val containerParams = frame.layoutParams as FrameLayout.LayoutParams
        containerParams.width = frameWidth
        frame.layoutParams = containerParams
        val panelParams = panel.layoutParams as FrameLayout.LayoutParams
        if (compact) {
            panelParams.width = (frameWidth * 0.92f).toInt()
            panelParams.height = (hostHeight * 0.6f).toInt()
        } else {
            // -1 is MATCH_PARENT, so the non-compact panel fills the frame's width.
            panelParams.width = -1
            panelParams.height = (hostHeight * 0.8f).toInt()
        }
        panel.layoutParams = panelParams
        val anim = ValueAnimator.ofArgb(0, 1795162112)
        val animDur = 220L
        anim.duration = animDur
        anim.addUpdateListener(ColorAnimatorListener(scrim, 1))
        anim.start()
        if (compact) {
            panel.scaleX = 0.92f
            panel.scaleY = 0.92f
        } else {
            // Starting one panel-height down makes the slide begin just out of view.
            panel.translationY = panelParams.height.toFloat()
        }
        panel.alpha = 1f
        // One animator drives translation and scale together; each mode changed only one of them,
        // so the other is already at its target.
        panel.animate().translationY(0f).scaleX(1f).scaleY(1f).setDuration(if (compact) animDur else 280L).setInterpolator(DecelerateInterpolator()).start()
    }
}
