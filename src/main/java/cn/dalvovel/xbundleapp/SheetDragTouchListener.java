/*
 * Drag-to-dismiss handling for a CredentialSheet. A down event in the top 56 dp arms a drag and
 * saves the raw Y. Moves shift the sheet down and fade its scrim. Release or cancel either
 * dismisses the sheet past a third of its height or animates it back. startY and dragging are
 * holders shared across these calls.
 */
package cn.dalvovel.xbundleapp;

import android.view.MotionEvent;
import android.view.View;

public final class SheetDragTouchListener implements View.OnTouchListener {

    public final M4.o_2 startY;
    public final M4.m_2 dragging;
    public final XBCredentialsActivity activity;
    public final CredentialSheet sheet;

    public SheetDragTouchListener(M4.o_2 startY, M4.m_2 dragging, XBCredentialsActivity activity, CredentialSheet sheet) {
        this.startY = startY;
        this.dragging = dragging;
        this.activity = activity;
        this.sheet = sheet;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int actionMasked = motionEvent.getActionMasked();
        M4.o_2 startY = this.startY;
        M4.m_2 dragging = this.dragging;
        boolean accepted = true;
        // Codes are MotionEvent actions: 0 down, 1 up, 2 move, 3 cancel. Any other action returns
        // false.
        if (actionMasked != 0) {
            CredentialSheet sheet = this.sheet;
            if (actionMasked != 1) {
                if (actionMasked != 2) {
                    if (actionMasked != 3) {
                        return false;
                    }
                } else if (!dragging.a) {
                    return false;
                } else {
                    // The offset comes from the raw Y distance since the down event, passed
                    // through m2.a_2.L with 0.
                    float offset = m2.a_2.L(motionEvent.getRawY() - startY.a, 0.0f);
                    view.setTranslationY(offset);
                    View scrim = sheet.scrim;
                    if (scrim != null) {
                        // The scrim fades by 0.6 times the dragged fraction of the height.
                        // Dragging 300 px on a 600 px sheet gives alpha 1 − 0.5 × 0.6 = 0.7.
                        // max(1, height) avoids dividing by zero before layout.
                        scrim.setAlpha(1.0f - ((offset / ((float) Math.max(1, view.getHeight()))) * 0.6f));
                        // The move is consumed only once the offset exceeds 4 dp; smaller moves
                        // return false.
                        if (offset <= this.activity.dp(4)) {
                            accepted = false;
                        }
                        return accepted;
                    }
                    M4.j_2.h("scrim");
                    throw null;
                }
            }
            // Up and cancel both arrive here. A 900 px sheet, for example, is dismissed once
            // dragged past 300 px.
            if (dragging.a) {
                // Dismiss when dragged past a third of the sheet height, otherwise snap back
                if (m2.a_2.L(motionEvent.getRawY() - startY.a, 0.0f) > ((float) view.getHeight()) / 3.0f) {
                    sheet.dismiss();
                } else {
                    // The sheet and its scrim both return over 220 ms.
                    view.animate().translationY(0.0f).setDuration(220).start();
                    View scrim = sheet.scrim;
                    if (scrim != null) {
                        scrim.animate().alpha(1.0f).setDuration(220).start();
                    } else {
                        M4.j_2.h("scrim");
                        throw null;
                    }
                }
            }
            // Reset so the next gesture must arm again with a down in the handle area.
            dragging.a = false;
        } else {
            startY.a = motionEvent.getRawY();
            float y = motionEvent.getY();
            // Only a touch starting in the top handle area starts a drag
            if (!(y <= this.activity.dp(56))) {
                accepted = false;
            }
            dragging.a = accepted;
        }
        // Down, up and cancel always return false, so the event still reaches other handlers.
        return false;
    }
}
