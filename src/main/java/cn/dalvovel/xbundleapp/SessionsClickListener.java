/*
 * Dispatches clicks for LoginSessionsActivity by the action code fixed at construction, reading
 * and writing the activity's pending and offline fields directly.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;

/** 登录会话页的点击处理：0 关闭页面，1 确认撤销全部会话，其余清除离线标记并重新加载。 */
public final class SessionsClickListener implements View.OnClickListener {
    public final LoginSessionsActivity activity;
    public final int action;

    public SessionsClickListener(LoginSessionsActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                activity.finish();
                break;
            case 1:
                // While activity.pending is true, this tap does nothing, so no second confirmation
                // dialog is opened.
                if (!activity.pending) {
                    ExpiryBase.showConfirm(activity,
                            StringResources.get(activity, "sess.revokeAllTitle"),
                            StringResources.get(activity, "sess.revokeAllBody"),
                            StringResources.get(activity, "sess.cancel"),
                            StringResources.get(activity, "sess.revokeAllConfirm"),
                            true,
                            false,
                            null,
                            new LoginSessionsTask(activity, 0),
                            192);
                }
                break;
            default:
                // offline is cleared before rebuildList and loadSessions run, so both see it as
                // false.
                activity.offline = false;
                activity.rebuildList();
                activity.loadSessions();
                break;
        }
    }
}
