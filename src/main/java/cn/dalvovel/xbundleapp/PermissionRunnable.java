/*
 * Runs an AiBoardView action, launchSkeleton with name, behind a token check on the owner's
 * activity. Kind 0 launches at once when AuthSession.hasToken is true, otherwise it shows the
 * login dialog with a kind 1 copy as the callback; any other kind launches only if a token is now
 * present. Both branches return x4.u_2.a.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;

public final class PermissionRunnable implements L4.a_2 {
    public final int kind;
    public final AiBoardView owner;
    public final String name;

    public PermissionRunnable(AiBoardView aiBoardView, String str, int i) {
        this.kind = i;
        this.owner = aiBoardView;
        this.name = str;
    }

    @Override // L4.a_2
    public final Object a() {
        switch (this.kind) {
            case 0:
                User user = AuthSession.authState;
                if (AuthSession.hasToken(this.owner.activity)) {
                    this.owner.launchSkeleton(this.name);
                } else {
                    AiBoardView aiBoardView = this.owner;
                    String str = this.name;
                    Activity activity = aiBoardView.activity;
                    M4.j_2.e(activity, "ctx");
                    // Retry the action once login has finished.
                    AppHelper.showLoginDialog(6, new PermissionRunnable(aiBoardView, str, 1), activity, false);
                }
                return x4.u_2.a;
            default:
                User user2 = AuthSession.authState;
                // Without a token the retry just returns, so refusing login ends the flow instead
                // of showing the dialog again.
                if (!AuthSession.hasToken(this.owner.activity)) {
                    return x4.u_2.a;
                }
                this.owner.launchSkeleton(this.name);
                return x4.u_2.a;
        }
    }
}
