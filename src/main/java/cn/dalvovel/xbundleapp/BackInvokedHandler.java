/*
 * Back-gesture callback whose kind picks the action: kind 0 turns off watch mode on a
 * MainActivity, and any other kind calls a() on an L4.a_2 target.
 */
package cn.dalvovel.xbundleapp;

import android.window.OnBackInvokedCallback;

public final class BackInvokedHandler implements OnBackInvokedCallback {
    /**
     * target must match kind, or the cast in onBackInvoked throws ClassCastException.
     */
    public final int kind;
    public final Object target;

    public BackInvokedHandler(int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
    }

    public final void onBackInvoked() {
        switch (kind) {
            case 0: {
                MainActivity mainActivity = (MainActivity) target;
                mainActivity.setWatchMode(false);
                break;
            }
            default: {
                ((L4.a_2) target).a();
                break;
            }
        }
    }
}
