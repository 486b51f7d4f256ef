package app.inline;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * End steps of an overlay toast. Kind 0 keeps the shown view up for two seconds, then fades it
 * out over 200 ms and hands on to kind 1; kind 1 takes the view out of its parent.
 */
public final class DelayedFadeOrRemove implements Runnable {
    public final View view;
    public final int kind;

    public DelayedFadeOrRemove(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            view.animate().alpha(0f).setStartDelay(2000L).setDuration(200L)
                    .withEndAction(new DelayedFadeOrRemove(view, 1)).start();
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
