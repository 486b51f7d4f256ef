/*
 * Layout-change listener whose kind, fixed at construction, picks one of four reactions; the
 * untyped host and target fields are cast to match that kind. Each reaction posts a runnable
 * rather than acting inside the callback, so the work runs after the current layout pass. Kinds 1
 * and 2 post on every layout change, kind 0 only on height changes while composing, and other
 * kinds only on width changes.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;
import android.widget.FrameLayout;

import app.tasks.DispatchTask;

public final class LayoutChangeDispatcher2 implements View.OnLayoutChangeListener {
    public final int kind;
    public final Object host;
    public final Object target;

    public LayoutChangeDispatcher2(int i, Object obj, Object obj2) {
        this.kind = i;
        this.host = obj;
        this.target = obj2;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (this.kind) {
            case 0:
                AiBoardView board = (AiBoardView) this.host;
                // Heights are compared as bottom minus top, so a view that moves without resizing
                // does not post the action.
                if (board.getComposing() && bottom - top != oldBottom - oldTop) {
                    board.post(new DeferredActionRunnable((TemplateScrollView) this.target, 1));
                }
                return;
            case 1:
                ((View) this.host).post(new DeferredAction2((DashboardBoardStrip) this.target, 6));
                return;
            case 2:
                ((FrameLayout) this.host).post(new DeferredAction2((DashboardBoardStrip) this.target, 4));
                return;
            default:
                // Example: left 0 and right 300 before, then left 10 and right 310 now, gives
                // width 300 both times, so nothing is posted.
                if (right - left != oldRight - oldLeft) {
                    CanvasPanelHolder holder = (CanvasPanelHolder) this.host;
                    holder.rootLayout.post(new DispatchTask(20, (DashBoardController) this.target, holder));
                    return;
                }
                return;
        }
    }
}
