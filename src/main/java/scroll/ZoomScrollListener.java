package scroll;

import androidx.recyclerview.widget.RecyclerView;

import cn.dalvovel.xbundleapp.ZoomPreviewController;

/**
 * A finger dragging the board under an open zoom preview closes it; the scrolls that focus moves
 * make themselves (settling, not dragging) keep it open.
 */
public final class ZoomScrollListener extends h0.T_2 {
    public final ZoomPreviewController controller;

    public ZoomScrollListener(ZoomPreviewController controller) {
        this.controller = controller;
    }

    @Override
    public final void b(RecyclerView recyclerView, int dx, int dy) {
        if ((dx != 0 || dy != 0) && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING
                && this.controller.zoomContainer != null) {
            this.controller.closeZoom();
        }
    }
}
