package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Key listener that closes the same kind of overlay as OverlayDismissAction, using identical
 * captured values passed to AppHelper.closeOverlay. It reacts only to the back key and lets every
 * other key pass through to normal handling.
 */
public final class OverlayKeyListener implements View.OnKeyListener {
    public final FrameLayout root;
    public final M4.r_2 onBack;
    public final M4.r_2 onDismiss;
    public final Activity activity;
    public final int requestCode;
    public final FrameLayout panel;
    public final FrameLayout scrim;
    public final FrameLayout content;

    public OverlayKeyListener(FrameLayout root, M4.r_2 onBack, M4.r_2 onDismiss, Activity activity, int requestCode, FrameLayout panel, FrameLayout scrim, FrameLayout content) {
        this.root = root;
        this.onBack = onBack;
        this.onDismiss = onDismiss;
        this.activity = activity;
        this.requestCode = requestCode;
        this.panel = panel;
        this.scrim = scrim;
        this.content = content;
    }

    @Override
    public final boolean onKey(View view, int code, KeyEvent event) {
        // Every back key event is consumed; the overlay closes on key up.
        boolean translated = true;
        // Key code 4 is KeyEvent.KEYCODE_BACK and action 1 is KeyEvent.ACTION_UP. Back key down
        // leaves translated true without closing. Back key up closes the overlay and returns true.
        // Any other key sets false, so the view keeps handling it.
        if (code != 4 || event.getAction() != 1) {
            if (code != 4) {
                translated = false;
            }
        } else {
            AppHelper.closeOverlay(this.root, this.onBack, this.onDismiss, this.activity, this.requestCode, this.panel, this.scrim, this.content);
        }
        // Returning true tells Android the event was handled, and it is not passed on.
        return translated;
    }
}
