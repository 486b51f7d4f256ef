package cn.dalvovel.xbundleapp;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * The end of a fade-out. Built with a view alone: kind 0 takes the view out of the layout (GONE),
 * kind 1 hides it but keeps its space (INVISIBLE). Built with a callback: the view (an overlay)
 * leaves its parent and then the callback runs.
 */
public final class ViewEndAction implements Runnable {
    public final View view;
    public final Object callback;
    public final int kind;

    public ViewEndAction(View view, int kind) {
        this(view, null, kind);
    }

    public ViewEndAction(View view, Object callback, int kind) {
        this.view = view;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (this.callback == null) {
            this.view.setVisibility(this.kind == 0 ? View.GONE : View.INVISIBLE);
            return;
        }
        ViewParent parent = this.view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this.view);
        }
        ExpiryBase.runCallback(this.callback);
    }
}
