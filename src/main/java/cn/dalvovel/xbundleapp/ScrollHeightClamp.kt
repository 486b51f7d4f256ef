/*
 * Caps a ScrollView at maxHeight once, after its first measured height is known.
 */
package cn.dalvovel.xbundleapp

import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ScrollView

/** Caps the ScrollView's height at [maxHeight] on its first pre-draw pass. */
class ScrollHeightClamp(
    private val scrollView: ScrollView,
    private val maxHeight: Int,
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        val contentHeight = scrollView.height
        if (contentHeight > maxHeight) {
            // Assumes a FrameLayout parent; any other params type throws ClassCastException.
            val lp = scrollView.layoutParams as FrameLayout.LayoutParams
            lp.height = maxHeight
            scrollView.layoutParams = lp
            scrollView.requestLayout()
        }
        // Unregistering makes this one-shot; returning true lets the frame draw.
        scrollView.viewTreeObserver.removeOnPreDrawListener(this)
        return true
    }
}
