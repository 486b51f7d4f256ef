/*
 * Keeps a back-invoked callback registered on Android 13 and later, but only while the given
 * FrameLayout is attached to a window. Attaching calls register, and detaching executes and drops
 * the stored DispatchAction. unregister marks the listener released, does the same, and removes
 * the listener from the view so later attaches do nothing.
 */
package cn.dalvovel.xbundleapp;

import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.window.OnBackInvokedDispatcher;

public final class BackCallbackAttachListener implements View.OnAttachStateChangeListener {

    public final FrameLayout frame;

    public final L4.a_2 onBack;

    /**
     * Once true, register returns without registering.
     */
    public boolean released;

    public DispatchAction backHandle;

    public BackCallbackAttachListener(FrameLayout view, L4.a_2 onBack) {
        M4.j_2.e(view, "view");
        this.frame = view;
        this.onBack = onBack;
    }

    public final void register() {
        // Skips when released or when a callback is already registered, which avoids duplicate
        // registrations.
        if (this.released || this.backHandle != null) {
            return;
        }
        // OnBackInvokedDispatcher exists only from API 33.
        if (Build.VERSION.SDK_INT < 33) {
            return;
        }
        OnBackInvokedDispatcher dispatcher = this.frame.findOnBackInvokedDispatcher();
        if (dispatcher == null) {
            return;
        }
        BackInvokedHandler backInvokedHandler = new BackInvokedHandler(1, this.onBack);
        dispatcher.registerOnBackInvokedCallback(1000000, backInvokedHandler);
        // Stores the dispatcher and handler together so detach and unregister can undo this
        // registration.
        this.backHandle = new DispatchAction(9, dispatcher, backInvokedHandler);
    }

    public final void unregister() {
        if (this.released) {
            return;
        }
        this.released = true;
        DispatchAction runnable = this.backHandle;
        if (runnable != null) {
            runnable.execute();
        }
        this.backHandle = null;
        this.frame.removeOnAttachStateChangeListener(this);
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public void onViewAttachedToWindow(View v) {
        M4.j_2.e(v, "v");
        register();
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public void onViewDetachedFromWindow(View v) {
        // Detaching leaves released false, so a later attach registers again.
        M4.j_2.e(v, "v");
        DispatchAction runnable = this.backHandle;
        if (runnable != null) {
            runnable.execute();
        }
        this.backHandle = null;
    }
}
