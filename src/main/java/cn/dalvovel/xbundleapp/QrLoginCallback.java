/*
 * Callback for QrLoginActivity whose mode picks the action to run. The actions are posting a
 * delayed task, showing a login prompt, cancelling and finishing, starting confirmation,
 * cancelling only from READY, and restarting the scan. Every branch returns Unit.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;

public final class QrLoginCallback implements L4.a_2 {
    public final int mode;
    public final QrLoginActivity activity;

    public QrLoginCallback(QrLoginActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object a() {
        QrLoginState ready = QrLoginState.READY;
        kotlin.Unit unit = x4.u_2.a;
        QrLoginActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                {
                    // Posts DelayedQrLoginTask with argument 2 to the activity's main handler, to
                    // run after 300 ms.
                    activity.mainHandler.postDelayed(new DelayedQrLoginTask(activity, 2), 300L);
                    return unit;
                }
            case 1:
                {
                    AppHelper.showLoginPrompt(10, null, activity, false);
                    return unit;
                }
            case 2:
                {
                    activity.cancelAndFinish();
                    return unit;
                }
            case 3:
                // Only the READY state proceeds. The state switches to CONFIRMING before the
                // thread starts, so a repeat call finds a non-READY state and starts no second
                // BackgroundTask.
                if (activity.state == ready) {
                    activity.state = QrLoginState.CONFIRMING;
                    activity.renderState();
                    Context appContext = activity.getApplicationContext();
                    String loginKey = activity.loginKey;
                    // Sync is requested only when sync is available, the user ticked sync and
                    // loginKey is non-null.
                    boolean withSync = activity.syncAvailable && activity.syncChecked && loginKey != null;
                    new Thread(new BackgroundTask(withSync, appContext, activity, loginKey)).start();
                }
                return unit;
            case 4:
                // Cancels only from READY; in any other state, such as CONFIRMING, the call does
                // nothing.
                if (activity.state == ready) {
                    activity.cancelAndFinish();
                }
                return unit;
            case 5:
                {
                    activity.startScanning();
                    return unit;
                }
            // Every mode above 5 behaves like mode 2.
            default:
                {
                    activity.cancelAndFinish();
                    return unit;
                }
        }
    }
}
