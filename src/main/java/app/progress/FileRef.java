package app.progress;

import android.content.Context;

import com.google.android.material.progressindicator.CircularProgressIndicator;

/**
 * Circular progress view with the state its show, hide and mode-switch steps keep: the progress
 * to restore after leaving indeterminate mode, whether a mode change is pending, the visibility to
 * take once hidden, and the shortest time it stays shown.
 */
public class FileRef extends CircularProgressIndicator {
    public int storedProgress;
    public boolean modeChangeRequested;
    public int visibilityAfterHide = 4;
    public long minHideDelay;

    public FileRef(Context context) {
        super(context);
    }

    /** Keeps value as the progress to restore and shows it without animation. */
    public final void setProgressValue(int value) {
        storedProgress = value;
        setProgressCompat(value, false);
    }
}
