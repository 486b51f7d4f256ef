/*
 * Keeps at most one back callback registered on a view's dispatcher. register obtains the callback
 * from createCallback, which subclasses override, records it in registeredCallback and registers
 * it. unregister removes it and clears the field, so register can succeed again.
 */
package ui.backnav;

import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import java.util.Objects;

public class BackDispatchHelper {
    public OnBackInvokedCallback registeredCallback;

    public OnBackInvokedCallback createCallback(BackProgressListener backProgressListener) {
        Objects.requireNonNull(backProgressListener);
        return new BackCallbackAdapter(0, backProgressListener);
    }

    /**
     * Does nothing if a callback is already recorded or the view returns no dispatcher. z picks
     * priority 1000000 instead of 0, and the dispatcher calls higher priorities first.
     */
    public void register(BackProgressListener backProgressListener, View view, boolean z) {
        if (this.registeredCallback != null) {
            return;
        }

        OnBackInvokedDispatcher findOnBackInvokedDispatcher = view.findOnBackInvokedDispatcher();
        if (findOnBackInvokedDispatcher == null) {
            return;
        }

        OnBackInvokedCallback createCallback = createCallback(backProgressListener);
        this.registeredCallback = createCallback;
        findOnBackInvokedDispatcher.registerOnBackInvokedCallback(z ? 1000000 : 0, createCallback);
    }

    /**
     * If no dispatcher is found, registeredCallback stays set and later register calls keep
     * returning early.
     */
    public void unregister(View view) {
        OnBackInvokedDispatcher findOnBackInvokedDispatcher = view.findOnBackInvokedDispatcher();
        if (findOnBackInvokedDispatcher == null) {
            return;
        }

        findOnBackInvokedDispatcher.unregisterOnBackInvokedCallback(this.registeredCallback);
        this.registeredCallback = null;
    }
}
