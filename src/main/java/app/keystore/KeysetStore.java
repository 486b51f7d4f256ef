/*
 * Builds a store from a TaskResult. It reads the context, keyset name and preference file name
 * from the result, rejects a null keyset name, opens a SharedPreferences editor for the named or
 * default preference file, and keeps the result's encoder as the KeysetHandle.
 */
package app.keystore;

import app.tasks.TaskResult;

import com.google.crypto.tink.KeysetHandle;

import android.content.Context;
import android.preference.PreferenceManager;

public final class KeysetStore {

    public static final Object lock = new Object();

    public KeysetStore(TaskResult taskResult) {
        Context appContext = (Context) taskResult.context;
        String keysetName = (String) taskResult.keysetName;
        String prefFileName = (String) taskResult.prefFileName;
        if (keysetName == null) {
            throw new IllegalArgumentException("keysetName cannot be null");
        }
        appContext = appContext.getApplicationContext();
        // The editor is only opened here; it is not kept.
        if (prefFileName == null) {
            PreferenceManager.getDefaultSharedPreferences(appContext).edit();
        } else {
            // Mode 0 is Context.MODE_PRIVATE.
            appContext.getSharedPreferences(prefFileName, 0).edit();
        }
        // The cast throws ClassCastException if encoder holds anything other than a KeysetHandle.
        this.keysetHandle = (KeysetHandle) taskResult.encoder;
    }


    public final KeysetHandle keysetHandle;


}
