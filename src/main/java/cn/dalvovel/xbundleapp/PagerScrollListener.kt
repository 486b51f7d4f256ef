package cn.dalvovel.xbundleapp

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

/**
 * Follows WidgetActivity's pager: the cards tilt and shrink with their distance from the centre
 * while it scrolls, and once it settles the snapped card becomes the current page.
 */
class PagerScrollListener(
    val activity: WidgetActivity,
    val snap: SnapHelper,
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        WidgetActivity.applyCardTransform(recyclerView)
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return
        val layoutManager = recyclerView.layoutManager ?: return
        val snapped = snap.findSnapView(layoutManager) ?: return
        val position = layoutManager.getPosition(snapped)
        if (position == RecyclerView.NO_POSITION || position == activity.pageIndex) return
        activity.pageIndex = position
        activity.bindCurrent()
    }
}
