package cn.dalvovel.xbundleapp;

import android.view.View;

/**
 * End action of a ContentSwitcher crossfade. Kind 0 ends the fade-in of the new view; kind 1 ends
 * the fade-out of the old placeholder and removes it from the container.
 */
public final class DeferredViewRemover implements Runnable {
    public final ContentSwitcher switcher;

    public final View view;

    public final int kind;

    public DeferredViewRemover(ContentSwitcher switcher, View view, int kind) {
        this.switcher = switcher;
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            if (switcher.incomingView == view) {
                switcher.incomingView = null;
            }
            return;
        }
        switcher.container.removeView(view);
        if (switcher.outgoingView == view) {
            switcher.outgoingView = null;
        }
    }
}
