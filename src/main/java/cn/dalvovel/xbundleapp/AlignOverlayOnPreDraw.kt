package cn.dalvovel.xbundleapp

import android.graphics.Rect
import android.view.ViewTreeObserver
import android.widget.FrameLayout

/**
 * Waits until [anchor] has been laid out (width > 0), then unregisters itself and moves [overlay]
 * so that it sits on the stage rect, relative to the anchor's position on screen. Always returns
 * true so drawing goes on.
 */
class AlignOverlayOnPreDraw(
    val anchor: FrameLayout,
    val overlay: FrameLayout,
    val sourceHolder: CardStage,
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        // A width of 0 means no layout yet; returning true lets this frame draw, and the check
        // repeats.
        if (anchor.width <= 0) return true
        // The listener is removed first so the alignment happens only once.
        anchor.viewTreeObserver.removeOnPreDrawListener(this)
        val loc = IntArray(2); anchor.getLocationOnScreen(loc)
        (overlay.layoutParams as FrameLayout.LayoutParams).apply {
            // For example, rect.left 300 with the anchor at screen x 100 gives leftMargin 200.
            val x = sourceHolder.rect.left - loc[0]
            val y = sourceHolder.rect.top - loc[1]
            if (leftMargin != x || topMargin != y) {
                leftMargin = x; topMargin = y; overlay.layoutParams = this  // only reapplied when the margins change
            }
        }; return true
    }
}
