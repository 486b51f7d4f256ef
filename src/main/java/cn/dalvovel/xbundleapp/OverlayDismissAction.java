package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * No-argument action that closes an overlay. At construction it captures the root, panel, scrim
 * and content layouts, two callbacks, the activity and a request code. a() passes them unchanged
 * to AppHelper.closeOverlay and returns kotlin.Unit. OverlayKeyListener captures the same eight
 * values for the back key.
 */
public final class OverlayDismissAction implements L4.a_2 {
    public final FrameLayout root;
    public final M4.r_2 onBack;
    public final M4.r_2 onDismiss;
    public final Activity activity;
    public final int requestCode;
    public final FrameLayout panel;
    public final FrameLayout scrim;
    public final FrameLayout content;

    public OverlayDismissAction(FrameLayout root, M4.r_2 onBack, M4.r_2 onDismiss, Activity activity, int requestCode, FrameLayout panel, FrameLayout scrim, FrameLayout content) {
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
    public final Object a() {
        // The arguments go in the same order as the constructor parameters, so closeOverlay gets
        // the values exactly as captured.
        AppHelper.closeOverlay(this.root, this.onBack, this.onDismiss, this.activity, this.requestCode, this.panel, this.scrim, this.content);
        return x4.u_2.a;
    }
}
