/*
 * Runs one of three actions on an InstallActivity, chosen by kind. Kind 0 finishes with result
 * true unless the activity is already finishing. Kind 1 slides the card view up from below over
 * 300 ms. Any other kind finishes the activity with no transition animation.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.Set;

public final class InstallActivityTask implements Runnable {

    public final int kind;
    public final InstallActivity activity;

    public InstallActivityTask(InstallActivity installActivity, int kind) {
        this.kind = kind;
        this.activity = installActivity;
    }

    @Override
    public final void run() {
        InstallActivity self = activity;
        switch (kind) {
            case 0:
                // Both the activity's own finishing flag and the platform's isFinishing are
                // checked, so a run after finishing has started does nothing.
                if (!self.getFinishing() && !self.isFinishing()) {
                    self.finishWithResult(true);
                    return;
                }
                return;
            case 1:
                View view = self.getCardView();
                if (view == null) {
                    M4.j_2.h("cardView");
                    throw null;
                }
                // Moves the card down by its full height, then animates it back to its resting
                // place; if the card view was never set, an exception is thrown.
                view.setTranslationY(view.getHeight());
                View view2 = self.getCardView();
                if (view2 == null) {
                    M4.j_2.h("cardView");
                    throw null;
                }
                view2.animate().translationY(0.0f).setDuration(300L).setInterpolator(new DecelerateInterpolator(1.4f)).start();
                return;
            default:
                Set<String> set = InstallActivity.HIDDEN_CAPS;
                self.finish();
                // Passing 0 for both animations suppresses the default close transition.
                self.overridePendingTransition(0, 0);
                return;
        }
    }
}
