/*
 * A BackDispatchHelper that registers a BackAnimationAdapter, so the listener also receives start,
 * progress and cancel events.
 */
package ui.backnav;

import android.window.OnBackInvokedCallback;

public final class PredictiveBackHelper extends BackDispatchHelper {
    @Override
    public final OnBackInvokedCallback createCallback(BackProgressListener backProgressListener) {
        return new BackAnimationAdapter(this, backProgressListener);
    }
}
