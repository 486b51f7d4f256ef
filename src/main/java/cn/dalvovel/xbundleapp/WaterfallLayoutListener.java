/*
 * On every global layout, asks the controller's feed for one more page while the loaded waterfall
 * content is short. The request also waits on the controller's pending, loading and end flags, on
 * MainActivity.autoLoadBlocked, and on any visible overlay.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;
import android.view.ViewTreeObserver;

import cn.dalvovel.xbundleapp.waterfall.WaterfallFlowLayoutManager;

public final class WaterfallLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final DashBoardController host;

    public WaterfallLayoutListener(DashBoardController dashBoardController) {
        host = dashBoardController;
    }

    @Override
    public final void onGlobalLayout() {
        DashBoardController host = this.host;
        if (host.autoLoadPending && !host.loading && !host.reachedEnd) {
            if (!MainActivity.autoLoadBlocked) {
                View overlay = host.overlayView;
                if (overlay == null || overlay.getVisibility() != View.VISIBLE) {
                    WaterfallFlowLayoutManager lm = host.lm;
                    // 内容不足 10 屏时补拉一页
                    if (!(lm.contentHeight > 10 * host.pageHeight)) {
                        host.autoLoadPending = false;
                        if (host.hasMore) {
                            host.feed.loadMore(false);
                        }
                    }
                }
            }
        }
    }
}
