/*
 * Runnable that detaches a FrameLayout from its parent, if it has one, and then runs a callback.
 * Kind 0 calls the callback unconditionally, so it needs a non-null callback. Any other kind skips
 * a null callback.
 */
package cn.dalvovel.xbundleapp;

import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import kotlin.jvm.functions.Function0;

public final class ViewRemover implements Runnable {
    public final int kind;
    public final FrameLayout layout;
    public final Function0 callback;

    public ViewRemover(FrameLayout frameLayout, Function0 callback, int i) {
        this.kind = i;
        this.layout = frameLayout;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                FrameLayout frameLayout = this.layout;
                ViewParent parent = frameLayout.getParent();
                // A layout that is already detached is skipped, but the callback still runs.
                ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
                if (viewGroup != null) {
                    viewGroup.removeView(frameLayout);
                }
                this.callback.invoke();
                return;
            default:
                FrameLayout frameLayout2 = this.layout;
                ViewParent parent2 = frameLayout2.getParent();
                ViewGroup viewGroup2 = parent2 instanceof ViewGroup ? (ViewGroup) parent2 : null;
                if (viewGroup2 != null) {
                    viewGroup2.removeView(frameLayout2);
                }
                Function0 callback = this.callback;
                // Only this branch checks for a null callback.
                if (callback != null) {
                    callback.invoke();
                    return;
                }
                return;
        }
    }
}
