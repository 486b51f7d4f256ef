/*
 * Runs one of two UI steps on a BackupRestoreActivity, chosen by the action code given at
 * construction. Action 0 slides the activity's card view up from just below its resting place, and
 * any other code closes the activity with no transition animation.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

public final class BackupRestoreRunnable implements Runnable {

    public final int action;
    public final BackupRestoreActivity activity;

    public BackupRestoreRunnable(BackupRestoreActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        BackupRestoreActivity activity = this.activity;
        switch (this.action) {
            case 0:
                View cardView = activity.cardView;
                // The card view is read from the activity at run time, and a null value ends in an
                // exception instead of a skipped animation.
                if (cardView == null) {
                    M4.j_2.h("cardView");
                    throw null;
                } else {
                    // The start offset equals the card's own height, so it begins one full card
                    // below its place. getHeight is 0 before layout, and then the card simply
                    // starts at rest.
                    cardView.setTranslationY((float) cardView.getHeight());
                    View animatedCard = activity.cardView;
                    if (animatedCard == null) {
                        M4.j_2.h("cardView");
                        throw null;
                    } else {
                        // Animates back to offset 0 over 300 ms, decelerating with factor 1.4.
                        animatedCard.animate().translationY(0.0f).setDuration(300).setInterpolator(new DecelerateInterpolator(1.4f)).start();
                    }
                }
                break;
            default:
                activity.finish();
                // Passing 0 for both the enter and the exit animation makes the close instant.
                activity.overridePendingTransition(0, 0);
                break;
        }
    }
}
