package app.wishes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.core.app.ActivityOptionsCompat;

import activityresult.ActivityResult;
import activityresult.UrlRef;
import app.support.BaseDecoder;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The activity's table of result launches by key: each registered key has a request code, a live
 * callback while its owner is started, and the results that came while it had none (raw ones in
 * pendingResults, already parsed ones in parsedPendingResults).
 */
public final class ResultRegistry {
    public final Activity activity;
    public final LinkedHashMap<String, Integer> keyToRequestCode = new LinkedHashMap<>();
    public final LinkedHashMap<Integer, String> requestCodeToKey = new LinkedHashMap<>();
    public final LinkedHashMap<String, UrlRef> keyToCallback = new LinkedHashMap<>();
    public final ArrayList<String> launchedKeys = new ArrayList<>();
    public final LinkedHashMap<String, Object> parsedPendingResults = new LinkedHashMap<>();
    public final Bundle pendingResults = new Bundle();

    public ResultRegistry(Activity activity) {
        this.activity = activity;
    }

    /**
     * Starts the contract's activity for requestCode. A contract that can answer at once (its
     * buildPreview gives a result) is answered without starting anything.
     */
    public final void onLaunch(int requestCode, BaseDecoder contract, Parcelable input, ActivityOptionsCompat options) {
        ActivityResultContract.SynchronousResult early = contract.buildPreview(activity, input);
        if (early != null) {
            activity.getWindow().getDecorView().post(() -> dispatchParsedResult(requestCode, early.getValue()));
            return;
        }
        Intent intent = contract.buildIntent(activity, input);
        activity.startActivityForResult(intent, requestCode, options != null ? options.toBundle() : null);
    }

    /**
     * Hands a result from onActivityResult to the key that launched requestCode: to its live
     * callback, parsed by its contract, or kept for it until it starts. False when no launch of
     * this registry has that request code.
     */
    public final boolean dispatchResult(int requestCode, int resultCode, Intent data) {
        String key = requestCodeToKey.get(requestCode);
        if (key == null) {
            return false;
        }
        launchedKeys.remove(key);
        UrlRef target = keyToCallback.get(key);
        if (target != null) {
            target.callback.onResult(target.contract.parseActivityResult(resultCode, data));
        } else {
            parsedPendingResults.remove(key);
            pendingResults.putParcelable(key, new ActivityResult(resultCode, data));
        }
        return true;
    }

    private void dispatchParsedResult(int requestCode, Object result) {
        String key = requestCodeToKey.get(requestCode);
        if (key == null) {
            return;
        }
        launchedKeys.remove(key);
        UrlRef target = keyToCallback.get(key);
        if (target != null) {
            target.callback.onResult(result);
        } else {
            pendingResults.remove(key);
            parsedPendingResults.put(key, result);
        }
    }

    /**
     * Forgets key: its request code, callback and any result still kept for it.
     */
    public final void unregister(String key) {
        if (!launchedKeys.contains(key)) {
            Integer requestCode = keyToRequestCode.remove(key);
            if (requestCode != null) {
                requestCodeToKey.remove(requestCode);
            }
        }
        keyToCallback.remove(key);
        parsedPendingResults.remove(key);
        pendingResults.remove(key);
    }
}
