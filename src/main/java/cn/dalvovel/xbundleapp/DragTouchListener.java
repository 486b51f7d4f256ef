/*
 * Touch listener with two behaviours: mode 0 resumes a DashboardBoardStrip's auto-hide on every
 * touch event, and other modes record where a CardCellView was first pressed.
 */
package cn.dalvovel.xbundleapp;

import android.view.MotionEvent;
import android.view.View;

public final class DragTouchListener implements View.OnTouchListener {
    public final int mode;
    public final Object stripRef;

    public DragTouchListener(int mode, Object target) {
        this.mode = mode;
        this.stripRef = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.mode) {
            case 0:
                ((DashboardBoardStrip) this.stripRef).resumeAutoHide();
                return false;
            default:
                // Only ACTION_DOWN updates touchX and touchY. Returning false in both modes leaves
                // the event for the view's other handlers.
                if (motionEvent.getAction() == 0) {
                    CardCellView cardCellView = (CardCellView) this.stripRef;
                    cardCellView.touchX = motionEvent.getX();
                    cardCellView.touchY = motionEvent.getY();
                }
                return false;
        }
    }
}
