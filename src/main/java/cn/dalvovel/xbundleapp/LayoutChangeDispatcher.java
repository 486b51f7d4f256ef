/*
 * Reacts to layout changes with one of two behaviours, chosen by an integer kind. Kind 0 checks
 * whether the width changed and posts a NetworkChangeTask to the dashboard's recycler. Any other
 * kind repositions a view for the purchase panel.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;

public final class LayoutChangeDispatcher implements android.view.View.OnLayoutChangeListener {
    public final int kind;
    public final Object arg;

    public LayoutChangeDispatcher(int kind, Object arg) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (kind) {
            case 0:
                // Only width is compared; a height-only change gives false, while 0..100 becoming
                // 0..120 gives true.
                boolean changed = right - left != oldRight - oldLeft;
                DashBoardController ctrl = (DashBoardController) arg;
                View rv = ctrl.recycler;
                // The task is posted so it runs after the current layout pass.
                rv.post(new NetworkChangeTask(changed, ctrl));
                return;
            default:
                ProPurchasePanel pp = (ProPurchasePanel) arg;
                int px = (int) (8 * pp.density);
                // Places the view's vertical center 8 dp below its layout top; with density 2 and
                // height 40, px is 16 and the shift is 16 - 20 = -4.
                float target = px - view.getHeight() / 2.0f;
                view.setTranslationY(target);
                return;
        }
    }
}
