/*
 * Adapts a Kotlin Function0 to Runnable so the callback can be run wherever a Runnable is
 * expected.
 */
package cn.dalvovel.xbundleapp;

import kotlin.jvm.functions.Function0;

public final class CallbackRunnable implements Runnable {
    public final int code;
    public final Function0 callback;

    public CallbackRunnable(Function0 callback, int i) {
        this.code = i;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // code selects a case but never changes the outcome: cases 0 to 7 and default each invoke
        // the callback once and return.
        switch (this.code) {
            case 0:
                this.callback.invoke();
                return;
            case 1:
                this.callback.invoke();
                return;
            case 2:
                this.callback.invoke();
                return;
            case 3:
                this.callback.invoke();
                return;
            case 4:
                this.callback.invoke();
                return;
            case 5:
                this.callback.invoke();
                return;
            case 6:
                this.callback.invoke();
                return;
            case 7:
                this.callback.invoke();
                return;
            default:
                this.callback.invoke();
                return;
        }
    }
}
