package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Told the outcome of binding WeChat from the account screen's WeChat row (WechatBindClickListener
 * kind 0, WeChatAuth.startLogin in LINK mode). On OK the link request has already stored the new
 * identities, so the sign-in listeners redraw the screen; any other outcome shows
 * WeChatAuth.errorMessage's bind wording (none for CANCELLED). The row is usable again either way.
 */
public final class WechatBindCallback implements L4.l_2 {
    public final Activity activity;
    public final LinearLayout container;
    public final M4.m_2 submitting;

    public WechatBindCallback(Activity activity, LinearLayout container, TextView titleLabel, TextView statusLabel,
            TextView bindLabel, TextView actionLabel, M4.m_2 submitting) {
        this.activity = activity;
        this.container = container;
        this.submitting = submitting;
    }

    @Override
    public final Object g(Object p0) {
        UninstallResult result = (UninstallResult) p0;
        submitting.a = false;
        container.setEnabled(true);
        if (result == UninstallResult.OK) {
            AuthSession.notifyListeners();
        } else {
            String message = WeChatAuth.errorMessage(activity, result, LoginMode.LINK);
            if (message != null) {
                Toaster.showMessageDefault(activity, message, MessageLevel.ERROR, 8);
            }
        }
        return x4.u_2.a;
    }
}
