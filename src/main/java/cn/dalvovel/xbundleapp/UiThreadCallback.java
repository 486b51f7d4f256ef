package cn.dalvovel.xbundleapp;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.functions.Function1;

/**
 * A result waiting on the UI: the first complete (or dismiss / deliver, which do the same) hands
 * its value to the callback on the main thread; later calls are ignored.
 */
public final class UiThreadCallback {
    public final Function1 callback;
    public boolean done;

    public UiThreadCallback(Function1 callback) {
        this.callback = callback;
    }

    public final void complete(Object value) {
        synchronized (this) {
            if (this.done) {
                return;
            }
            this.done = true;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.callback.invoke(value);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> this.callback.invoke(value));
        }
    }

    public final void dismiss(Object value) {
        complete(value);
    }

    public final void deliver(Object value) {
        complete(value);
    }
}
