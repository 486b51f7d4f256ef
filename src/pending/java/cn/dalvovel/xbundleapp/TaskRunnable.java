package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Small follow-up steps of several screens, run later on the UI thread or handed on as an action;
 * the constructor and its kind fix which step (see run).
 */
public final class TaskRunnable implements Runnable, kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    public TaskRunnable(int kind, Object target) {
        this(kind, target, null, null, null, null);
    }

    /** Closes an action panel after its item ran. */
    public TaskRunnable(LinearLayout panel, PanelDismissAction dismiss) {
        this(-1, dismiss, panel, null, null, null);
    }

    public TaskRunnable(Object first, Object second, Object third, int kind) {
        this(kind + 100, first, second, third, null, null);
    }

    public TaskRunnable(Object first, Object second, Object third, Object fourth, Object fifth, int kind) {
        this(kind + 1000, first, second, third, fourth, fifth);
    }

    private TaskRunnable(int kind, Object first, Object second, Object third, Object fourth, Object fifth) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    @Override
    public final kotlin.Unit invoke() {
        run();
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case -1:
                ((PanelDismissAction) this.first).a();
                return;
            case 106:
                // Retry an install that failed, with the same bundle and bytes.
                ((InstallActivity) this.first).startInstall((BundleMeta2) this.second, (byte[]) this.third);
                return;
            case 119:
                // Back from the overlay of a result page.
                ((Activity) this.second).onBackPressed();
                return;
            case 7:
                // A page asked to go back or close.
                ((XBridgeWebHost) this.first).activity.onBackPressed();
                return;
            case 10: {
                // The faded overlay leaves the screen.
                View overlay = (View) this.first;
                if (overlay.getParent() instanceof ViewGroup) {
                    ((ViewGroup) overlay.getParent()).removeView(overlay);
                }
                return;
            }
            case 12:
                // The notice finished sliding away; remove it.
                ((DispatchingAction) this.first).a();
                return;
            case 17:
                // The highlight around a wish ends.
                if (this.first instanceof GradientDrawable) {
                    ((GradientDrawable) this.first).setStroke(0, Color.TRANSPARENT);
                }
                return;
            case 20:
                // The result was delivered; the result page closes.
                ((Activity) this.first).finish();
                return;
            default:
                Log.w("XBTASK", "TaskRunnable kind " + this.kind + " has no step");
        }
    }
}
