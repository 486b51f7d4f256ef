/*
 * Handles two LoginSessionsActivity callbacks, chosen by kind. Kind 0 takes the result of revoking
 * sessions, either a count or null. Any other kind takes a freshly loaded session list, or null.
 * Both branches update the activity's fields before rebuildList redraws.
 */
package cn.dalvovel.xbundleapp;

import java.util.ArrayList;
import java.util.List;

public final class LoginSessionsAction implements L4.l_2 {
    public final int kind;
    public final LoginSessionsActivity activity;

    public LoginSessionsAction(LoginSessionsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object g(Object obj) {
        switch (this.kind) {
            case 0:
                Integer num = (Integer) obj;
                LoginSessionsActivity loginSessionsActivity = this.activity;
                // pending is cleared whatever the outcome, so the activity can start another
                // revoke.
                loginSessionsActivity.pending = false;
                if (num != null) {
                    // A count of 1 uses "sess.revokedOne"; any other count uses "sess.revokedN".
                    // "{n}" is then replaced, so 3 gives "3".
                    ExpiryBase.showMessage(loginSessionsActivity, U4.z_2.v0(StringResources.get(loginSessionsActivity,
                            num.intValue() == 1 ? "sess.revokedOne" : "sess.revokedN"), "{n}", String.valueOf(num)),
                            MessageLevel.SUCCESS);
                    // Filters the cached list down to the sessions whose current flag is set. The
                    // list is redrawn at once and then reloaded. A null cache stays null.
                    Iterable sessions = loginSessionsActivity.sessions;
                    ArrayList list;
                    if (sessions != null) {
                        list = new ArrayList<>();
                        for (Object session : sessions) {
                            if (((Session) session).current) {
                                list.add(session);
                            }
                        }
                    } else {
                        list = null;
                    }
                    loginSessionsActivity.sessions = list;
                    loginSessionsActivity.rebuildList();
                    loginSessionsActivity.loadSessions();
                } else {
                    ExpiryBase.showMessage(loginSessionsActivity, StringResources.get(loginSessionsActivity, "sess.offline"), MessageLevel.ERROR);
                }
                return x4.u_2.a;
            default:
                List list2 = (List) obj;
                LoginSessionsActivity loginSessionsActivity2 = this.activity;
                // loading is cleared even when the activity is finishing, but the fields and the
                // list change only when it is not.
                loginSessionsActivity2.loading = false;
                if (!loginSessionsActivity2.isFinishing()) {
                    if (list2 != null) {
                        loginSessionsActivity2.sessions = list2;
                        loginSessionsActivity2.offline = false;
                    } else if (loginSessionsActivity2.sessions == null) {
                        loginSessionsActivity2.offline = true;
                    }
                    loginSessionsActivity2.rebuildList();
                }
                return x4.u_2.a;
        }
    }
}
