/*
 * Carries one background job whose kind is the mode field, set by the constructor used. Mode 0
 * answers a QR login: when flag is set it tries to encrypt a pairing value from the sync session's
 * stored secret and the nonce. It then confirms the login through QrLoginApi and posts the outcome
 * to the activity's mainHandler. Mode 1 finishes a backup replacement on a SyncActivity, clearing
 * its busy state and then either reporting failure or pairing with the new secret.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.security.SecureRandom;

public final class BackgroundTask implements Runnable {
    /**
     * Selects the branch of run; the two object-taking constructors fix it at 0 or 1.
     */
    public final int mode;
    public final Context context;
    public final boolean flag;
    /**
     * Mode 0 stores a QrLoginActivity here and mode 1 a FormViewBuilder, and run casts it back by
     * mode.
     */
    public final Object holder;
    /**
     * Holds the nonce String in mode 0 and the secret bytes in mode 1.
     */
    public final Serializable payload;

    public BackgroundTask(boolean flag, Context context, QrLoginActivity qrLoginActivity, String nonce) {
        this.mode = 0;
        this.flag = flag;
        this.context = context;
        this.holder = qrLoginActivity;
        this.payload = nonce;
    }

    public BackgroundTask(SyncActivity syncActivity, boolean flag, FormViewBuilder formViewBuilder, byte[] secret) {
        this.mode = 1;
        this.context = syncActivity;
        this.flag = flag;
        this.holder = formViewBuilder;
        this.payload = secret;
    }

    /**
     * Start-up warm-ups run on their own threads: kind 13 loads the credential presets (XbApp),
     * 14 the credential store (XbApp), 17 keeps the studio session alive (PeriodicTicker). Kind 1
     * is AppState's lock object and is never run.
     */
    public BackgroundTask(int kind) {
        this.mode = kind;
        this.context = null;
        this.flag = false;
        this.holder = null;
        this.payload = null;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 13:
                PresetRegistry.getPresets();
                break;
            case 14:
                CredentialStore.load();
                break;
            case 17:
                BundleClient.ping();
                break;
            case 0:
                String registeredDevice;
                WeakReference weakReference = QrLoginActivity.activityRef;
                boolean signed = this.flag;
                Context context = this.context;
                QrLoginActivity qrLoginActivity = (QrLoginActivity) this.holder;
                if (signed) {
                    kotlin.text.Regex sidPattern = QrLoginApi.INSTANCE.getSidPattern();
                    M4.j_2.b(context);
                    String sessionId = qrLoginActivity.sessionId;
                    // A null sessionId ends run with an exception here, so the activity must set
                    // it before this task starts.
                    if (sessionId == null) {
                        M4.j_2.h("sid");
                        throw null;
                    }
                    String nonceText = (String) this.payload;
                    M4.j_2.b(nonceText);
                    Object result = null;
                    try {
                        SyncManager syncManager = SyncManager.INSTANCE;
                        SessionState sessionState = SyncManager.session;
                        String sessionKey = null;
                        // Each missing piece leaves result null: no session, no key, no stored
                        // secret for that key, or a nonce that does not decode to exactly 16
                        // bytes. A 12-byte nonce, for example, is skipped without error, and the
                        // login is then confirmed with no device value.
                        if (sessionState != null) {
                            sessionKey = sessionState.key;
                        }
                        if (sessionKey != null) {
                            byte[] secret = ThemeColors.readSecret(context, sessionKey);
                            if (secret != null) {
                                SecureRandom secureRandom = CryptoUtil.random;
                                byte[] nonce = CryptoUtil.base64UrlDecode(nonceText);
                                if (nonce.length == 16) {
                                    result = CryptoUtil.encryptPairing(nonce, secret, "qr:" + sessionId, null);
                                }
                            }
                        }
                    } catch (Throwable error) {
                        // Any throw is captured instead of propagating, and the Result.Failure
                        // check below turns it into a null device value.
                        result = x4.a_2.b(error);
                    }
                    registeredDevice = (String) (result instanceof kotlin.Result.Failure ? null : result);
                } else {
                    registeredDevice = null;
                }
                kotlin.text.Regex sidPattern2 = QrLoginApi.INSTANCE.getSidPattern();
                M4.j_2.b(context);
                String sessionId2 = qrLoginActivity.sessionId;
                if (sessionId2 == null) {
                    M4.j_2.h("sid");
                    throw null;
                }
                // Every mode 0 run confirms the login, signed or not; only registeredDevice
                // differs. The outcome goes to DispatchTask 29 on the activity's mainHandler.
                results.ApiResult confirmResult = QrLoginApi.confirmLogin(context, sessionId2, registeredDevice, true);
                qrLoginActivity.mainHandler.post(new app.tasks.DispatchTask(29, confirmResult, qrLoginActivity));
                break;
            default:
                SyncActivity syncActivity = (SyncActivity) this.context;
                // The busy state is cleared before the lifecycle check, so it is reset even when
                // the activity is finishing or destroyed and no message is shown.
                syncActivity.backupRunning = false;
                syncActivity.setBackupBusy(false);
                if (!syncActivity.isFinishing() && !syncActivity.isDestroyed()) {
                    boolean succeeded = this.flag;
                    if (!succeeded) {
                        ExpiryBase.showMessage(syncActivity, StringResources.get(syncActivity, "sync.replaceBackupFailed"), MessageLevel.ERROR);
                    } else {
                        ((FormViewBuilder) this.holder).palette.a();
                        syncActivity.pairWithSecret((byte[]) this.payload, EngineMode.REPLACE);
                    }
                }
                break;
        }
    }
}
