/*
 * Relays the platform's predictive-back animation callbacks to a BackProgressListener, wrapping
 * each BackEvent in BackEventCompat. Start, progress and cancel are passed on only while the
 * owning helper still holds a registered callback; invoke is always passed on.
 */
package ui.backnav;

import android.window.BackEvent;
import android.window.OnBackAnimationCallback;

import androidx.activity.BackEventCompat;

public final class BackAnimationAdapter implements OnBackAnimationCallback {
    public final BackProgressListener listener;
    public final PredictiveBackHelper owner;

    public BackAnimationAdapter(PredictiveBackHelper predictiveBackHelper, BackProgressListener backProgressListener) {
        this.owner = predictiveBackHelper;
        this.listener = backProgressListener;
    }

    public final void onBackCancelled() {
        // unregister clears registeredCallback, so events arriving after that are dropped.
        if (this.owner.registeredCallback != null) {
            this.listener.onBackCancelled();
        }
    }

    public final void onBackInvoked() {
        this.listener.onBackInvoked();
    }

    public final void onBackProgressed(BackEvent backEvent) {
        if (this.owner.registeredCallback != null) {
            this.listener.onBackProgressed(new BackEventCompat(backEvent));
        }
    }

    public final void onBackStarted(BackEvent backEvent) {
        if (this.owner.registeredCallback != null) {
            this.listener.onBackStarted(new BackEventCompat(backEvent));
        }
    }
}
