/*
 * A back-invoked callback whose action depends on kind: 0 notifies a BackProgressListener, 1
 * closes a DrawerLayout, 2 calls an ActionHandler, and any other value runs a Runnable.
 */
package ui.backnav;

import android.window.OnBackInvokedCallback;

import action.ActionHandler;

import androidx.drawerlayout.widget.DrawerLayout;

public final class BackCallbackAdapter implements OnBackInvokedCallback {
    public final int kind;
    public final Object target;

    /**
     * target must have the type that kind selects, or onBackInvoked throws ClassCastException.
     */
    public BackCallbackAdapter(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    public final void onBackInvoked() {
        switch (this.kind) {
            case 0:
                ((BackProgressListener) this.target).onBackInvoked();
                return;
            case 1:
                ((DrawerLayout) this.target).close();
                return;
            case 2:
                ((ActionHandler) this.target).handle();
                return;
            default:
                ((Runnable) this.target).run();
                return;
        }
    }
}
