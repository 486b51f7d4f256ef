package cn.dalvovel.xbundleapp;

import android.content.Context;

/**
 * Background work on a QR sign-in request. Kind 2 declines it (the user left the confirm page), so
 * the device that showed the code stops waiting.
 */
public final class SessionTask implements Runnable {
    public final int kind;
    public final Context context;
    public final String sessionId;

    public SessionTask(int kind, Context context, String sessionId) {
        this.kind = kind;
        this.context = context;
        this.sessionId = sessionId;
    }

    @Override
    public void run() {
        if (this.sessionId == null) {
            return;
        }
        QrLoginApi.INSTANCE.confirmLogin(this.context, this.sessionId, null, false);
    }
}
