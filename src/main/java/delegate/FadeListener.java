package delegate;

import android.view.View;
import android.view.ViewParent;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;
import formconfig.view.SyncClient;

/**
 * Ends a fade of the action-mode bar. Kind 2 (SyncClient.finishActionMode, target's state is the
 * AppDelegate): once the bar has faded out it is hidden, its popup dismissed, its mode killed and
 * the fade forgotten, and the window's insets are applied again.
 */
public final class FadeListener extends ViewPropertyAnimatorListenerAdapter {
    private final int kind;
    private final SyncClient target;

    public FadeListener(int kind, SyncClient target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationEnd(View view) {
        if (kind != 2) {
            return;
        }
        AppDelegate delegate = (AppDelegate) target.state;
        if (delegate.modeView != null) {
            delegate.modeView.setVisibility(View.GONE);
            if (delegate.modePopup != null) {
                delegate.modePopup.dismiss();
            } else {
                ViewParent parent = delegate.modeView.getParent();
                if (parent instanceof View) {
                    ViewCompat.requestApplyInsets((View) parent);
                }
            }
            delegate.modeView.killMode();
        }
        if (delegate.fadeAnimation != null) {
            delegate.fadeAnimation.setListener(null);
        }
        delegate.fadeAnimation = null;
        ViewCompat.requestApplyInsets(delegate.subDecor);
    }
}
