/*
 * Static helpers for the platform back-callback API: a cast to OnBackInvokedCallback, and two
 * overloads that register a callback at priority 1000000.
 */
package ui.backnav;

import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import cn.dalvovel.xbundleapp.BackInvokedHandler;

public abstract class BackCompat {
    /**
     * Throws ClassCastException when the object is not a callback.
     */
    public static OnBackInvokedCallback asBackCallback(Object object) {
        return (OnBackInvokedCallback) object;
    }

    public static void registerCallback(OnBackInvokedDispatcher onBackInvokedDispatcher, BackInvokedHandler backInvokedHandler) {
        // This is the same priority BackDispatchHelper uses when its flag is true.
        onBackInvokedDispatcher.registerOnBackInvokedCallback(1000000, backInvokedHandler);
    }

    public static void registerCallback(OnBackInvokedDispatcher onBackInvokedDispatcher, BackCallbackAdapter backCallbackAdapter) {
        onBackInvokedDispatcher.registerOnBackInvokedCallback(1000000, backCallbackAdapter);
    }
}
