/*
 * Deferred task whose a() runs one of four jobs chosen by kind, with target, param and extra
 * holding differently typed values per kind. Kind 0 opens an update URL and can schedule a
 * follow-up check, kind 1 posts a wechat unlink request and reports success on the main thread,
 * kind 2 fires a callback at most once with a reason, and the default branch opens ExpiryBase. The
 * first two constructors fix the kind at 0 and 3; the third lets the caller choose it.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import java.io.Serializable;

import org.json.JSONObject;

public final class DeferredAction implements L4.a_2 {
    /**
     * Values other than 0, 1 and 2 all reach the ExpiryBase branch.
     */
    public final int kind;
    public final boolean flag;
    public final Object target;
    public final Object param;
    public final Object extra;

    public DeferredAction(Activity activity, SharedPreferences sharedPreferences, VersionInfo versionInfo, boolean flag) {
        this.kind = 0;
        this.flag = flag;
        this.target = activity;
        this.param = versionInfo;
        this.extra = sharedPreferences;
    }

    public DeferredAction(Activity activity, String text, boolean flag, String extraText) {
        this.kind = 3;
        this.target = activity;
        this.param = text;
        this.flag = flag;
        this.extra = extraText;
    }

    public DeferredAction(Serializable serializable, boolean flag, Object param, L4.l_2 callback, int kind) {
        this.kind = kind;
        this.target = serializable;
        this.flag = flag;
        this.param = param;
        this.extra = callback;
    }

    @Override
    public final Object a() {
        try {
            switch (this.kind) {
                case 0: {
                    Activity activity = (Activity) this.target;
                    VersionInfo versionInfo = (VersionInfo) this.param;
                    try {
                        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(versionInfo.url)));
                    } catch (Throwable error) {
                        // Any Throwable from startActivity goes to x4.a_2.b.
                        x4.a_2.b(error);
                    }
                    if (this.flag) {
                        View decorView = activity.getWindow().getDecorView();
                        Object prefs = this.extra;
                        // With flag set, UpdateCheckRunnable with kind 1 is posted on the decor
                        // view 600 ms later.
                        decorView.postDelayed(new UpdateCheckRunnable(activity, (SharedPreferences) prefs, versionInfo, 1), 600L);
                    }
                    return x4.u_2.a;
                }
                case 1: {
                    User user = AuthSession.authState;
                    JSONObject body = new JSONObject().put("provider", "wechat");
                    M4.j_2.d(body, "put(...)");
                    // The request runs synchronously on the calling thread. The pair holds the
                    // status code and the body.
                    kotlin.Pair response = AuthSession.postJson("/auth/unlink", (String) this.target, body);
                    int status = ((Number) response.getFirst()).intValue();
                    String responseBody = (String) response.getSecond();
                    final Context context = (Context) this.param;
                    final L4.l_2 linkAccountAction = (L4.l_2) this.extra;
                    // A 401 is handed to fetchWithSession only when flag is set and the user is
                    // signed in; that call gets false, and this branch posts nothing itself.
                    if (status == 401 && this.flag && AuthSession.isSignedIn(context)) {
                        AuthSession.fetchWithSession(context, false, linkAccountAction);
                    } else {
                        // Any 2xx status counts as success, e.g. 204; a 401 without flag or
                        // session fails. Only a success applies the returned identities.
                        boolean success = 200 <= status && status < 300;
                        if (success) {
                            AuthSession.applyIdentities(responseBody, null, "wechat");
                        }
                        // The result goes through a Handler on the context's main looper, so the
                        // callback runs on the main thread.
                        new Handler(context.getMainLooper()).post(new E3.a_2(linkAccountAction, success, 3));
                    }
                    return x4.u_2.a;
                }
                case 2: {
                    // Does nothing once target.a is true; otherwise param.a is set before the
                    // callback runs, so repeated runs sharing the same param deliver the reason
                    // only once.
                    if (!((M4.m_2) this.target).a) {
                        // flag picks the reason: true gives quota, false gives cancel.
                        final String reason = this.flag ? "quota" : "cancel";
                        final M4.m_2 done = (M4.m_2) this.param;
                        final L4.l_2 callback = (L4.l_2) this.extra;
                        if (!done.a) {
                            done.a = true;
                            callback.g(reason);
                        }
                    }
                    return x4.u_2.a;
                }
                default:
                    ExpiryBase.open((Activity) this.target, (String) this.param, this.flag, (String) this.extra);
                    return x4.u_2.a;
            }
        } catch (Throwable thrown) {
            // Every caught Throwable, checked or not, leaves a() unchanged.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
