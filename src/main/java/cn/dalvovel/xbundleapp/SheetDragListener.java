/*
 * Lets a panel be dragged upward to dismiss it. A press records the raw Y, each move shifts the
 * panel up by the drag distance, and release or cancel either removes the panel through
 * NoticeUtils.removeWithAnimation or animates it back to 0 in 180 ms.
 */
package cn.dalvovel.xbundleapp;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public final class SheetDragListener implements View.OnTouchListener {
    public final M4.o_2 downY;
    public final FrameLayout panel;
    public final float dismissThreshold;

    public SheetDragListener(M4.o_2 downY, FrameLayout panel, float dismissThreshold) {
        this.downY = downY;
        this.panel = panel;
        this.dismissThreshold = dismissThreshold;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        boolean ret = false;
        switch (event.getActionMasked()) {
            case 0:
                this.downY.a = event.getRawY();
                break;
            case 2:
                float sampleFilterDownY = event.getRawY() - this.downY.a;
                // Downward drags are clamped to 0, so the panel only follows upward motion.
                float offset = sampleFilterDownY > 0.0f ? 0.0f : sampleFilterDownY;
                this.panel.setTranslationY(offset);
                // Moves beyond 4 × dismissThreshold report the touch as consumed; threshold 3
                // gives a limit of -12 px.
                if (offset < -(int) (Integer.valueOf(4).floatValue() * this.dismissThreshold)) {
                    ret = true;
                }
                break;
            case 1:
            case 3:
                // Dismissal needs the release to be more than a third of the view height above the
                // press point; for a 300 px view that is beyond -100 px.
                if ((event.getRawY() - this.downY.a) < (-v.getHeight()) / 3.0f) {
                    NoticeUtils.removeWithAnimation(this.panel, false);
                    ret = true;
                } else {
                    this.panel.animate().translationY(0.0f).setDuration(180).start();
                }
                break;
        }
        return ret;
    }
}
