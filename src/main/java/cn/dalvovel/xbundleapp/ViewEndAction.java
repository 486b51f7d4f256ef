package cn.dalvovel.xbundleapp;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/** The end of a dialog's fade-out: the overlay leaves its parent, then the dismissal callback runs. */
public final class ViewEndAction implements Runnable {
    public final View view;
    public final Object callback;
    public final int kind;

    public ViewEndAction(View view, Object callback, int kind) {
        this.view = view;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ViewParent parent = this.view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this.view);
        }
        ExpiryBase.runCallback(this.callback);
    }
}
