/*
 * Performs one of two visibility changes on a FileRef progress view. Kind 0 makes the view
 * visible. Any other kind hides the current drawable, then makes the view invisible once neither
 * its progress drawable nor its indeterminate drawable is still visible.
 */
package app.progress;

import android.os.SystemClock;

import android.view.View;
import com.google.android.material.progressindicator.DeterminateDrawable;
import com.google.android.material.progressindicator.IndeterminateDrawable;

public final class ProgressRunnable implements Runnable {
    public final int kind;
    public final FileRef view;

    @Override
    public void run() {
        int i = kind;
        switch (i) {
            case 0:
                FileRef progress = view;
                if (progress.minHideDelay > 0) {
                    SystemClock.uptimeMillis();
                }
                progress.setVisibility(View.VISIBLE);
                break;
            default:
                FileRef indicator = view;
                Object current = indicator.getCurrentDrawable();
                // The current drawable must be a DeterminateDrawable or an IndeterminateDrawable;
                // anything else fails the cast.
                if (current instanceof DeterminateDrawable) {
                    ((DeterminateDrawable) current).setVisible(false, false, true);
                } else {
                    ((IndeterminateDrawable) current).setVisible(false, false, true);
                }
                // A null drawable counts as not visible.
                if ((indicator.getProgressDrawable() == null || !indicator.getProgressDrawable().isVisible()) && (indicator.getIndeterminateDrawable() == null || !indicator.getIndeterminateDrawable().isVisible())) {
                    indicator.setVisibility(View.INVISIBLE);
                }
                indicator.getClass();
                break;
        }
    }

    public ProgressRunnable(FileRef progressRef, int i) {
        this.kind = i;
        this.view = progressRef;
    }
}
