package cn.dalvovel.xbundleapp;

import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Back-key handler for an overlay. It dismisses on key release and swallows every back event.
 */
public final class BackKeyListener4 implements View.OnKeyListener {
    public final M4.m_2 controller;
    public final M4.r_2 stateHolder;
    public final View anchor;
    public final FrameLayout overlayOne;
    public final FrameLayout overlayTwo;
    public final FrameLayout overlayThree;




    public BackKeyListener4(M4.m_2 controller, M4.r_2 stateHolder, View anchor, FrameLayout overlayOne, FrameLayout overlayTwo, FrameLayout overlayThree) {
        this.controller = controller;
        this.stateHolder = stateHolder;
        this.anchor = anchor;
        this.overlayOne = overlayOne;
        this.overlayTwo = overlayTwo;
        this.overlayThree = overlayThree;
    }


    @Override //android.view.View.OnKeyListener
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // releasing back dismisses the overlay; any back event is consumed
        if (keyCode == 4 && event.getAction() == 1) {
            // Dismissal runs once per press, on ACTION_UP only.
            WidgetHelpers.dismissOverlay(this.controller, this.stateHolder, this.anchor, this.overlayOne, this.overlayTwo, this.overlayThree, null);
            return true;
        } else {

            // ACTION_DOWN of back is consumed too, so the default back handling never sees the
            // press. Other keys pass through.
            return keyCode == 4;
        }
    }
}
