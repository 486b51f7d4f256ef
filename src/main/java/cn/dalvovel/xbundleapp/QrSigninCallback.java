package cn.dalvovel.xbundleapp;

import android.app.Activity;

/**
 * The screen a QR sign-in was started from: once the sign-in is confirmed it shows the message
 * and starts the pairing.
 */
public final class QrSigninCallback {
    public final Activity activity;

    public QrSigninCallback(Activity activity) {
        this.activity = activity;
    }
}
