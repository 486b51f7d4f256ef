/*
 * Lets a viewer be dragged downward to dismiss it. A press near the top arms the drag. Moves then
 * translate the view and fade the backdrop. Release either calls AppHelper.dismissViewer or
 * animates both back. The start position and armed flag live in the reference objects passed in,
 * so they persist across events.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public final class DragDismissListener implements android.view.View.OnTouchListener {
    public final M4.o_2 dragStart;

    public final M4.m_2 dragging;

    public final FrameLayout backdrop;

    public final float dp10;

    public final FrameLayout root;

    public final M4.r_2 pageDir;

    public final M4.r_2 events;

    public final Activity act;

    public final int slot;

    public final FrameLayout slot0;

    public final FrameLayout slot1;

    public DragDismissListener(
            M4.o_2 dragStart,
            M4.m_2 dragging,
            FrameLayout backdrop,
            float dp10,
            FrameLayout root,
            M4.r_2 objectRef,
            M4.r_2 objectRef2,
            Activity activity,
            int slot,
            FrameLayout slot0,
            FrameLayout slot1) {
        this.dragStart = dragStart;
        this.dragging = dragging;
        this.backdrop = backdrop;
        this.dp10 = dp10;
        this.root = root;
        this.pageDir = objectRef;
        this.events = objectRef2;
        this.act = activity;
        this.slot = slot;
        this.slot0 = slot0;
        this.slot1 = slot1;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        int i = this.slot;
        float f = this.dp10;
        M4.m_2 boolRef = this.dragging;
        M4.o_2 floatHolder = this.dragStart;
        boolean z = true;
        FrameLayout frameLayout = this.backdrop;
        View v2 = v;
        switch (e.getActionMasked()) {
            case 0: // ACTION_DOWN
                {
                    floatHolder.a = e.getRawY();
                    // Only a press whose local y is at most scaleBy(dp10, 56) arms the drag; lower
                    // presses leave dragging false for the whole gesture.
                    if (!(e.getY() <= (float) ((int) ViewUtils.scaleBy(f, 56)))) {
                        z = false;
                    }
                    boolRef.a = z;
                    break;
                }
            case 1: // ACTION_UP
            case 3: // ACTION_CANCEL
                {
                    if (boolRef.a) {
                        // Dismissal needs the distance, passed through m2.a_2.L with 0, to exceed
                        // a third of the view height; e.g. a 900 px view needs more than 300 px.
                        float maxFloat = m2.a_2.L(e.getRawY() - floatHolder.a, 0.0f);
                        if (maxFloat > v2.getHeight() / 3.0f) {
                            AppHelper.dismissViewer(
                                    this.root,
                                    this.pageDir,
                                    this.events,
                                    this.act,
                                    i,
                                    frameLayout,
                                    this.slot0,
                                    this.slot1);
                        } else {
                            // A short drag snaps back: translation returns to 0 and backdrop alpha
                            // to 1 over 220 ms.
                            v2.animate().translationY(0.0f).setDuration(220L).start();
                            frameLayout.animate().alpha(1.0f).setDuration(220L).start();
                        }
                    }
                    // The flag is cleared on every up or cancel, so the next gesture starts
                    // unarmed.
                    boolRef.a = false;
                    break;
                }
            case 2: // ACTION_MOVE
                {
                    // Moves in an unarmed gesture are not consumed.
                    if (!boolRef.a) {
                        return false;
                    }
                    float v3 =
                            m2.a_2.L(e.getRawY() - floatHolder.a, 0.0f);
                    v2.setTranslationY(v3);
                    // Alpha falls linearly, to 0.4 at a drag equal to the view height; max(1,
                    // height) avoids dividing by zero before layout. E.g. 300 px on a 600 px view
                    // gives 1 - 0.5 * 0.6 = 0.7.
                    frameLayout.setAlpha(
                            1.0f
                                    - ((v3 / ((float) Math.max(1, v2.getHeight()))) * 0.6f));
                    // The move is consumed only past scaleBy(dp10, 4), so tiny moves still reach
                    // other handlers.
                    return v3 > ((float) ((int) ViewUtils.scaleBy(f, 4)));
                }
            default:
                {
                    break;
                }
        }
        return false;
    }
}
