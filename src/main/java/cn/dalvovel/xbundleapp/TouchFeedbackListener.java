package cn.dalvovel.xbundleapp;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * Touch listener of FormViewBuilder's multi-line inputs (kind 2): while a finger is down on an
 * input that can scroll its own text, the parents are kept from taking the gesture for their own
 * scrolling. The event is not consumed.
 */
public final class TouchFeedbackListener implements View.OnTouchListener {
    public final int kind;

    public TouchFeedbackListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        ViewParent parent = view.getParent();
        if (parent == null) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            parent.requestDisallowInterceptTouchEvent(false);
        } else if (view.canScrollVertically(1) || view.canScrollVertically(-1)) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }
}
