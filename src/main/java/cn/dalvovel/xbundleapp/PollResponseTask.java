/*
 * Runnable that applies an HTTP response to a QrLoginSession: either the response that starts a QR
 * sign-in or a later status poll, depending on which constructor was used. Each task carries the
 * session generation it was created for and does nothing once that generation has moved on, so
 * stale responses are dropped. A start response stores the session id, expiry and poll interval,
 * builds the QR link and schedules the first poll. A poll response moves the session to pending,
 * scanned, confirmed, cancelled, expired or error, and on confirmation saves the tokens and may
 * start a sync thread.
 */
package cn.dalvovel.xbundleapp;

import android.app.UiModeManager;
import android.content.Context;
import android.util.Log;

import java.security.SecureRandom;

import org.json.JSONObject;

public final class PollResponseTask implements Runnable {

    // 0 handles a poll status response, 1 handles the response that starts the QR session
    public final int mode;

    public final int generation;

    public final QrLoginSession session;

    public final int httpCode;

    public final JSONObject body;

    /**
     * Poll-status form, mode 0; the int-then-JSON argument order is what tells it apart from the
     * start form.
     */
    public PollResponseTask(int generation, QrLoginSession session, int httpCode, JSONObject body) {
        this.mode = 0;
        this.generation = generation;
        this.session = session;
        this.httpCode = httpCode;
        this.body = body;
    }

    /**
     * Start form, mode 1; the JSON body comes before the status code.
     */
    public PollResponseTask(int generation, QrLoginSession session, JSONObject body, int httpCode) {
        this.mode = 1;
        this.generation = generation;
        this.session = session;
        this.body = body;
        this.httpCode = httpCode;
    }

    @Override
    public final void run() {
        if (this.mode != 0) {
            QrLoginSession qrLoginSession = this.session;
            // Stale response: a newer start or a confirmation has already advanced the generation.
            if (this.generation != qrLoginSession.generation) {
                return;
            }
            qrLoginSession.polling = false;
            JSONObject jSONObject = this.body;
            String sid = jSONObject != null ? jSONObject.optString("sid") : null;
            String keyFragment = "";
            if (sid == null) {
                sid = "";
            }
            int code = this.httpCode;
            // Succeeds only with status 200 and a non-empty sid; otherwise the session goes to
            // ERROR.
            if (code == 200 && sid.length() != 0) {
                qrLoginSession.sessionId = sid;
                M4.j_2.b(jSONObject);
                qrLoginSession.expiresAt = jSONObject.optLong("expiresAt");
                long interval = jSONObject.optLong("pollIntervalMs");
                // Intervals below 500ms, including a missing value read as 0, keep the current
                // interval.
                if (interval >= 500L) {
                    qrLoginSession.pollIntervalMs = interval;
                }
                kotlin.text.Regex linkConfig = QrLoginApi.INSTANCE.getLoginPathPattern();
                byte[] nonce = qrLoginSession.nonce;
                if (nonce != null) {
                    SecureRandom random = CryptoUtil.random;
                    // The key fragment is "#k=" followed by the CryptoUtil.base64UrlEncode form of
                    // the nonce. With no nonce the fragment stays empty, and qrUrl is built from
                    // the fixed link base and the sid alone.
                    String fragment = "#k=".concat(CryptoUtil.base64UrlEncode(nonce));
                    if (fragment != null) {
                        keyFragment = fragment;
                    }
                }
                qrLoginSession.qrUrl = A0.t_2.p("https://get.links.example/l/", sid, keyFragment);
                long pollInterval = qrLoginSession.pollIntervalMs;
                Context context = qrLoginSession.appContext;
                M4.j_2.d(context, "app");
                Object systemService = context.getSystemService("uimode");
                UiModeManager uiModeManager = systemService instanceof UiModeManager ? (UiModeManager) systemService : null;
                String form;
                // Mode type 4 is UI_MODE_TYPE_TELEVISION; otherwise a smallest width of 600dp or
                // more counts as a tablet. The form only feeds the log line.
                if (uiModeManager != null && uiModeManager.getCurrentModeType() == 4) {
                    form = "tv";
                } else if (context.getResources().getConfiguration().smallestScreenWidthDp >= 600) {
                    form = "tablet";
                } else {
                    form = "phone";
                }
                Log.i("XBQR", "start sid=" + sid + " interval=" + pollInterval + "ms form=" + form);
                // Becomes PENDING before the first poll is scheduled on the main handler, one
                // interval later.
                qrLoginSession.setState(LoginQrState.PENDING);
                qrLoginSession.mainHandler.postDelayed(qrLoginSession.pollTask, qrLoginSession.pollIntervalMs);
            } else {
                Log.i("XBQR", "start failed code=" + code + " error=" + (jSONObject != null ? jSONObject.optString("error") : null));
                qrLoginSession.setState(LoginQrState.ERROR);
            }
            return;
        }
        QrLoginSession qrLoginSession = this.session;
        if (this.generation == qrLoginSession.generation) {
            qrLoginSession.polling = false;
            LoginQrState expired = LoginQrState.EXPIRED;
            int code = this.httpCode;
            // A 404 ends the session as EXPIRED at once.
            if (code == 404) {
                qrLoginSession.transition(expired);
                return;
            }
            LoginQrState error = LoginQrState.ERROR;
            if (code != 200) {
                // Non-200 answers other than 404 are counted, and the third consecutive one moves
                // the session to ERROR; earlier ones change nothing else here.
                qrLoginSession.pollAttempts++;
                if (qrLoginSession.pollAttempts >= 3) {
                    qrLoginSession.transition(error);
                    return;
                }
                return;
            }
            // Any 200 resets the failure count, so failures must be consecutive to reach three.
            qrLoginSession.pollAttempts = 0;
            JSONObject jSONObject = this.body;
            long expiresAt = jSONObject.optLong("expiresAt");
            // A missing or zero expiresAt keeps the previous expiry.
            if (expiresAt > 0L) {
                qrLoginSession.expiresAt = expiresAt;
            }
            String status = jSONObject.optString("status");
            if (status == null) {
                status = "";
            }
            switch (status) {
                case "confirmed":
                    String token = jSONObject.optString("token");
                    M4.j_2.b(token);
                    // A confirmation without a token counts as an error.
                    if (token.length() == 0) {
                        qrLoginSession.transition(error);
                        return;
                    }
                    // Cancels the pending poll and bumps the generation, so any poll response
                    // still in flight is ignored.
                    qrLoginSession.mainHandler.removeCallbacks(qrLoginSession.pollTask);
                    qrLoginSession.generation++;
                    String syncBox = jSONObject.optString("syncBox");
                    // An empty string from optString means absent, so it becomes null.
                    if (syncBox.length() == 0) {
                        syncBox = null;
                    }
                    String sub = jSONObject.optString("sub");
                    if (sub.length() == 0) {
                        sub = null;
                    }
                    Log.i("XBQR", "confirmed sub=" + sub + " syncBox=" + (syncBox != null ? 1 : 0));
                    User authState = AuthSession.authState;
                    Context context = qrLoginSession.appContext;
                    M4.j_2.d(context, "app");
                    String refreshToken = jSONObject.optString("refreshToken");
                    String refresh = refreshToken.length() == 0 ? null : refreshToken;
                    // Tokens are saved against the application context when one is available,
                    // falling back to the stored app context.
                    Context applicationContext = context.getApplicationContext();
                    if (applicationContext != null) {
                        context = applicationContext;
                    }
                    AuthSession.saveTokens(context, token, refresh);
                    AuthSession.syncAuthState(context);
                    AuthSession.refreshProfile(context, true);
                    qrLoginSession.setState(LoginQrState.CONFIRMED);
                    QrSigninCallback qrSigninCallback = qrLoginSession.qrCode;
                    // Without a callback the sign-in ends at state CONFIRMED; no message or sync
                    // follows.
                    if (qrSigninCallback == null) {
                        return;
                    }
                    byte[] nonce = qrLoginSession.nonce;
                    String sid = qrLoginSession.sessionId;
                    M4.j_2.e(nonce, "P");
                    M4.j_2.e(sid, "sid");
                    ReplicaTarget replicaTarget = AppHelper.replicaTarget;
                    if (replicaTarget != null) {
                        replicaTarget.onSignedIn();
                    }
                    Context activityContext = qrSigninCallback.activity;
                    ExpiryBase.showMessage(activityContext, StringResources.get(activityContext, "qr.signedIn"), MessageLevel.SUCCESS);
                    // The pairing sync runs on a new background thread, and only when the server
                    // sent a syncBox.
                    if (syncBox == null) {
                        return;
                    }
                    new Thread(new PairSyncTask(activityContext.getApplicationContext(), sub, nonce, sid, syncBox, activityContext)).start();
                    return;
                case "pending":
                    // setState is called only when the state actually changes, so repeated pending
                    // or scanned polls do not call it again.
                    if (qrLoginSession.state != LoginQrState.PENDING) {
                        qrLoginSession.setState(LoginQrState.PENDING);
                        return;
                    }
                    return;
                case "scanned":
                    if (qrLoginSession.state != LoginQrState.SCANNED) {
                        qrLoginSession.setState(LoginQrState.SCANNED);
                        return;
                    }
                    return;
                case "cancelled":
                    qrLoginSession.transition(LoginQrState.CANCELLED);
                    return;
                // Any other status, including an empty one, is treated as expired.
                default:
                    qrLoginSession.transition(expired);
                    return;
            }
        }
    }
}
