/*
 * Runnable that performs one of four follow-up steps on a TemplateInstallActivity, picked by the
 * action code given at construction: slide the card in, refresh the preview, scroll to the top, or
 * close the screen.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ScrollView;

import M4.Intrinsics;

public final class TemplateInstallAction2 implements Runnable {
    public final int action;
    public final TemplateInstallActivity activity;

    public TemplateInstallAction2(TemplateInstallActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        TemplateInstallActivity templateInstallActivity = this.activity;
        switch (this.action) {
            case 0:
                View view = templateInstallActivity.cardView;
                if (view == null) {
                    Intrinsics.h("cardView");
                    throw null;
                }
                // Starting one full card height down and animating back to 0 over 300 ms slides
                // the card up from below; before the card is laid out getHeight is 0 and the card
                // does not move.
                view.setTranslationY(view.getHeight());
                View view2 = templateInstallActivity.cardView;
                if (view2 != null) {
                    view2.animate().translationY(0.0f).setDuration(300L).setInterpolator(new DecelerateInterpolator(1.4f)).start();
                    return;
                } else {
                    Intrinsics.h("cardView");
                    throw null;
                }
            case 1:
                TemplateInstallActivity.refreshPreview$default(templateInstallActivity, false, null, 2);
                return;
            case 2:
                ScrollView scrollView = templateInstallActivity.scrollView;
                if (scrollView != null) {
                    scrollView.smoothScrollTo(0, 0);
                    return;
                }
                return;
            // Any code other than 0, 1 or 2 closes the activity, and overridePendingTransition(0,
            // 0) removes the exit animation.
            default:
                templateInstallActivity.finish();
                templateInstallActivity.overridePendingTransition(0, 0);
                return;
        }
    }
}
