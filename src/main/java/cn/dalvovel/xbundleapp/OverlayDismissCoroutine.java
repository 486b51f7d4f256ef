/*
 * Coroutine body that finishes an overlay on a NodeMenuView once a canvas result is known. It
 * marks the menu visible unless the result failed. It then removes the menu's content layout at
 * once when the ContentSwitcher has no pending work, and otherwise passes an OverlayCleanup to the
 * switcher.
 */
package cn.dalvovel.xbundleapp;

import android.widget.FrameLayout;

public final class OverlayDismissCoroutine extends E4.j_2 implements L4.p_2 {
    public final XPageCanvasDependsResult result;
    public final NodeMenuView menu;
    public final ContentSwitcher switcher;

    public OverlayDismissCoroutine(XPageCanvasDependsResult result, NodeMenuView menu, ContentSwitcher switcher, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.result = result;
        this.menu = menu;
        this.switcher = switcher;
    }

    @Override
    public final Object e(Object obj, Object continuation) {
        // Builds a new instance bound to the given continuation and runs its body directly with
        // Unit.
        OverlayDismissCoroutine coroutine = (OverlayDismissCoroutine) i((kotlin.coroutines.Continuation) continuation, (kotlinx.coroutines.CoroutineScope) obj);
        kotlin.Unit unit = x4.u_2.a;
        coroutine.j(unit);
        return unit;
    }

    @Override
    public final kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation continuation, Object obj) {
        // Copies the captured result, menu and switcher into an instance for the new continuation.
        return new OverlayDismissCoroutine(this.result, this.menu, this.switcher, continuation);
    }

    @Override
    public final Object j(Object obj) {
        x4.a_2.d(obj);
        if (!this.result.failed) {
            this.menu.menuVisible = true;
        }
        ContentSwitcher switcher = this.switcher;
        // The immediate path needs pending, delayedRender and pendingRender all to be null. If any
        // one is set, cleanup goes through switcher.render.
        if (switcher.pending == null && switcher.delayedRender == null && switcher.pendingRender == null) {
            NodeMenuView nodeMenuView = this.menu;
            FrameLayout layout = nodeMenuView.contentLayout;
            if (layout != null) {
                nodeMenuView.removeView(layout);
            }
            // Cleared even when the layout was already null, and the gesture view's alpha is reset
            // to full.
            nodeMenuView.contentLayout = null;
            nodeMenuView.gestureView.setAlpha(1.0f);
        } else {
            switcher.render(new OverlayCleanup(this.menu, 2));
        }
        return x4.u_2.a;
    }
}
