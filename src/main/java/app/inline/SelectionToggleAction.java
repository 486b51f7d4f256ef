package app.inline;

import android.app.Activity;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import cn.dalvovel.xbundleapp.AuthSession;
import cn.dalvovel.xbundleapp.MessageLevel;
import cn.dalvovel.xbundleapp.StringResources;
import cn.dalvovel.xbundleapp.Toaster;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Confirmed action of the account screen's WeChat row. Kind 1 unlinks the WeChat login: the row
 * shows the waiting text while the request runs off the main thread; on success the cached
 * identities drop WeChat and the screen's listeners redraw, on failure the row comes back as it
 * was with an error message. submitting is held for the whole run, so a second tap does nothing.
 */
public final class SelectionToggleAction implements Function0 {
    public final M4.m_2 submitting;
    public final Activity activity;
    public final TextView titleLabel;
    public final TextView statusLabel;
    public final TextView bindLabel;
    public final TextView actionLabel;
    public final LinearLayout container;
    public final int kind;

    public SelectionToggleAction(M4.m_2 submitting, Activity activity, TextView titleLabel, TextView statusLabel,
            TextView bindLabel, TextView actionLabel, LinearLayout container, int kind) {
        this.submitting = submitting;
        this.activity = activity;
        this.titleLabel = titleLabel;
        this.statusLabel = statusLabel;
        this.bindLabel = bindLabel;
        this.actionLabel = actionLabel;
        this.container = container;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        if (kind != 1 || submitting.a) {
            return Unit.INSTANCE;
        }
        submitting.a = true;
        final CharSequence status = statusLabel.getText();
        statusLabel.setText(StringResources.getString(activity, "login.waiting"));
        container.setEnabled(false);
        final Handler main = new Handler(activity.getMainLooper());
        new Thread(() -> {
            boolean ok;
            String body = "";
            try {
                Pair response = AuthSession.postJson("/auth/unlink", AuthSession.getJwt(activity),
                        new JSONObject().put("provider", "wechat"));
                int code = ((Number) response.getFirst()).intValue();
                body = (String) response.getSecond();
                ok = code >= 200 && code < 300;
            } catch (Exception e) {
                ok = false;
            }
            final boolean success = ok;
            if (success) {
                AuthSession.applyIdentities(body, null, "wechat");
            }
            main.post(() -> {
                submitting.a = false;
                container.setEnabled(true);
                if (success) {
                    AuthSession.notifyListeners();
                } else {
                    statusLabel.setText(status);
                    Toaster.showMessageDefault(activity, StringResources.getString(activity, "login.wechatBindFailed"),
                            MessageLevel.ERROR, 8);
                }
            });
        }, "wechat-unlink").start();
        return Unit.INSTANCE;
    }
}
