/*
 * Deferred action on a NodeMenuView, chosen by mode. Mode 0 calls the navigator's a() when a
 * navigator is set. Mode 1 executes menuCallbacks when they are set. Any other mode detaches
 * contentLayout and restores gestureView to full opacity.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;
import android.widget.FrameLayout;

public final class OverlayCleanup implements L4.a_2 {
    public final NodeMenuView overlay;
    public final int mode;

    public OverlayCleanup(NodeMenuView view, int i) {
        this.mode = i;
        this.overlay = view;
    }

    @Override
    public final Object a() {
        kotlin.Unit unit = x4.u_2.a;
        NodeMenuView nodeMenuView = overlay;
        switch (mode) {
            case 0:
                app.ui.MultiTask navigator = nodeMenuView.navigator;
                if (navigator != null) {
                    navigator.a();
                }
                return unit;
            case 1:
                DispatchAction dispatchAction = nodeMenuView.menuCallbacks;
                if (dispatchAction != null) {
                    dispatchAction.execute();
                }
                return unit;
            default:
                FrameLayout contentLayout = nodeMenuView.contentLayout;
                if (contentLayout != null) {
                    nodeMenuView.removeView(contentLayout);
                }
                // The field is cleared after removal so it no longer refers to a detached view.
                // Unlike the other modes, this branch returns gestureView instead of the unit
                // value.
                nodeMenuView.contentLayout = null;
                View gestureView = nodeMenuView.gestureView;
                gestureView.setAlpha(1.0f);
                return gestureView;
        }
    }
}
