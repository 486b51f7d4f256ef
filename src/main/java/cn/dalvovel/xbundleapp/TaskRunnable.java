package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Small follow-up steps of several screens, run later on the UI thread; the kind fixes which
 * step (see run).
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object extra;

    public TaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.extra = null;
    }

    /** Closes an action panel after its item ran. */
    public TaskRunnable(LinearLayout panel, PanelDismissAction dismiss) {
        this.kind = -1;
        this.target = dismiss;
        this.extra = panel;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case -1:
                ((PanelDismissAction) this.target).a();
                return;
            case 7:
                // A page asked to go back or close.
                ((XBridgeWebHost) this.target).activity.onBackPressed();
                return;
            case 8: {
                // A form container is in place; its frame comes in.
                app.shell.ShellLayout shell = ((FormHostActivity) this.target).container;
                if (shell != null) {
                    shell.animateIn();
                }
                return;
            }
            case 10: {
                // The faded overlay leaves the screen.
                View overlay = (View) this.target;
                if (overlay.getParent() instanceof ViewGroup) {
                    ((ViewGroup) overlay.getParent()).removeView(overlay);
                }
                return;
            }
            case 11:
                // Products are not loaded before privacy consent: the purchase flow gets an error.
                ((DispatchFunction2) this.target).invoke(null, new IllegalStateException("privacy consent needed"));
                return;
            case 12:
                // The notice finished sliding away; remove it.
                ((DispatchingAction) this.target).a();
                return;
            case 17:
                // The highlight around a wish ends.
                if (this.target instanceof GradientDrawable) {
                    ((GradientDrawable) this.target).setStroke(0, Color.TRANSPARENT);
                }
                return;
            case 20:
                // The result was delivered; the result page closes.
                ((Activity) this.target).finish();
                return;
            default:
                Log.w("XBTASK", "TaskRunnable kind " + this.kind + " has no step");
        }
    }
}
