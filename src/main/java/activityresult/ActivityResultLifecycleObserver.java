/*
 * Ties one registry key's result callback to a LifecycleOwner's lifecycle. On ON_START it stores
 * the callback with its contract in keyToCallback and then delivers any result waiting for the
 * key. It delivers an already parsed result from parsedPendingResults first, then a raw
 * ActivityResult from the pendingResults Bundle, which the contract parses. ON_STOP removes only
 * the callback entry, and ON_DESTROY unregisters the whole key.
 */
package activityresult;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.wishes.ResultRegistry;
import app.support.BaseDecoder;

import java.util.LinkedHashMap;

public final class ActivityResultLifecycleObserver implements LifecycleEventObserver {
    public final ResultRegistry registry;
    public final String key;
    public final ActivityResultCallback callback;
    public final BaseDecoder contract;

    public ActivityResultLifecycleObserver(ResultRegistry resultRegistry, String str, ActivityResultCallback activityResultCallback, BaseDecoder baseDecoder) {
        this.registry = resultRegistry;
        this.key = str;
        this.callback = activityResultCallback;
        this.contract = baseDecoder;
    }

    @Override
    public final void onStateChanged(LifecycleOwner actionTarget, Lifecycle.Event consumer) {
        if (Lifecycle.Event.ON_START == consumer) {
            this.registry.keyToCallback.put(this.key, new UrlRef(this.callback, this.contract));
            LinkedHashMap hashMap = this.registry.parsedPendingResults;
            // Each pending entry is removed before onResult runs, so a later ON_START does not
            // deliver the same result again.
            if (hashMap.containsKey(this.key)) {
                Object savedStateCallback = hashMap.get(this.key);
                hashMap.remove(this.key);
                this.callback.onResult(savedStateCallback);
            }
            Bundle bundle = this.registry.pendingResults;
            // The Bundle entry is an ActivityResult, and contract.parseActivityResult converts its
            // raw resultCode and data before the callback sees them. Both stores are checked, so
            // one start can deliver up to two results.
            ActivityResult parcelableCompat = (ActivityResult) BaseDecoder.getParcelableCompat(bundle, this.key);
            if (parcelableCompat != null) {
                bundle.remove(this.key);
                this.callback.onResult(this.contract.parseActivityResult(parcelableCompat.resultCode, parcelableCompat.data));
            }
        } else if (Lifecycle.Event.ON_STOP == consumer) {
            this.registry.keyToCallback.remove(this.key);
        } else if (Lifecycle.Event.ON_DESTROY == consumer) {
            this.registry.unregister(this.key);
        }
    }
}
