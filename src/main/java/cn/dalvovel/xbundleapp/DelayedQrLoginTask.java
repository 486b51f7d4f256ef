/*
 * Deferred work posted for QrLoginActivity, with action choosing the step. Action 0 shows overlay
 * 10 through AppHelper, and action 1 finishes the activity unless it is already finishing. Any
 * other action restarts QR scanning. It does this only when the activity is alive, still in the
 * NEED_LOGIN state, and AuthSession reports a token.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.view.View;

import java.lang.ref.WeakReference;

public final class DelayedQrLoginTask implements Runnable {

    public final int action;
    public final QrLoginActivity activity;

    public DelayedQrLoginTask(QrLoginActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                WeakReference instance = QrLoginActivity.activityRef;
                AppHelper.showOverlay(10, null, this.activity, false);
                break;
            case 1:
                instance = QrLoginActivity.activityRef;
                Activity target = this.activity;
                if (!target.isFinishing()) {
                    target.finish();
                }
                break;
            default:
                QrLoginActivity act = this.activity;
                instance = QrLoginActivity.activityRef;
                // These checks matter because the task runs later; an activity that is finishing,
                // destroyed, or past NEED_LOGIN is left untouched.
                if (!act.isFinishing() && !act.isDestroyed()
                        && act.state == QrLoginState.NEED_LOGIN) {
                    User account = AuthSession.authState;
                    if (AuthSession.hasToken(act)) {
                        View overlay = AppHelper.overlayView;
                        // When the overlay view is still attached, its overlayTask is run if one
                        // is set.
                        if (overlay != null && overlay.isAttachedToWindow()) {
                            if (AuthSession.hasToken(act)) {
                                ReportTask task = AppHelper.overlayTask;
                                if (task != null) {
                                    task.a();
                                }
                            } else if (AppHelper.overlayPinned) {
                                ReportTask task = AppHelper.overlayTask;
                                if (task != null) {
                                    task.a();
                                }
                            }
                        } else {
                            // A detached overlay is not reused, so both AppHelper references are
                            // dropped.
                            AppHelper.overlayView = null;
                            AppHelper.overlayTask = null;
                        }

                        kotlin.text.Regex pattern = QrLoginApi.INSTANCE.getSidPattern();
                        // pendingLogin is cleared before scanning restarts, so the new scan begins
                        // with no pending login.
                        QrLoginApi.pendingLogin = null;
                        act.startScanning();
                    }
                }
        }

    }

}
