package app.tasks;

import android.content.Context;

import com.google.crypto.tink.KeysetHandle;

/**
 * What a KeysetStore is built from: the context whose preferences hold the keyset, the keyset's
 * name there, the preferences file (null for the default one) and the keyset handle.
 */
public final class TaskResult {
    public final Context context;
    public final String keysetName;
    public final String prefFileName;
    public final KeysetHandle encoder;

    public TaskResult(Context context, String keysetName, String prefFileName, KeysetHandle encoder) {
        this.context = context;
        this.keysetName = keysetName;
        this.prefFileName = prefFileName;
        this.encoder = encoder;
    }
}
