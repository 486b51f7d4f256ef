/*
 * Defers removing child from container until the Runnable runs, for example when posted to a view
 * or handler.
 */
package cn.dalvovel.xbundleapp;

import android.widget.FrameLayout;

public final class RemoveViewTask implements Runnable {
    public final int kind;
    public final FrameLayout container;
    public final FrameLayout child;

    public RemoveViewTask(FrameLayout root, FrameLayout row, int kind) {
        this.kind = kind;
        this.container = root;
        this.child = row;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Removing a view that is no longer a child of container has no further effect, so
                // running the task twice changes nothing more.
                this.container.removeView(this.child);
                return;
            default:
                this.container.removeView(this.child);
                return;
        }
    }
}
