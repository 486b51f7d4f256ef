/*
 * A no-argument task bound to a LoginSessionsActivity; its kind chooses between starting a
 * sessions action and closing the screen once no auth token remains.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LoginSessionsTask implements Function0 {
    public final LoginSessionsActivity activity;

    public LoginSessionsTask(LoginSessionsActivity loginSessionsActivity, int i) {
        this.kind = i;
        this.activity = loginSessionsActivity;
    }

    @Override

    public final Object invoke() {
        switch (this.kind) {
            case 0:
                LoginSessionsActivity loginSessionsActivity = this.activity;
                // Kind 0 raises the activity's pending flag before the action is handed off.
                loginSessionsActivity.pending = true;
                LoginSessionsAction action = new LoginSessionsAction(loginSessionsActivity, 0);
                Context applicationContext = loginSessionsActivity.getApplicationContext();
                if (applicationContext == null) {
                    // Falls back to the activity itself when no application context is available.
                    applicationContext = loginSessionsActivity;
                }
                com.bumptech.glide.d_2.B0(31, new app.ui.ActionTarget(15, applicationContext, action), null);
                return Unit.INSTANCE;
            default:
                Activity current = this.activity;
                // The isFinishing check keeps finish from being requested twice.
                if (!AuthSession.hasToken(current) && !current.isFinishing()) {
                    current.finish();
                }
                return Unit.INSTANCE;
        }
    }

    public final int kind;
}
