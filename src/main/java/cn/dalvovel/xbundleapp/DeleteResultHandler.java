package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Ends an account deletion started from the account panel, given whether the server deleted the
 * account. The panel leaves its busy state; on success (the session is already being dropped by
 * AccountActionTask) the sheet closes, on failure the error line shows.
 */
public final class DeleteResultHandler implements L4.l_2 {
    public final Activity activity;
    public final LinearLayout content;
    public final TextView error;
    public final TextView action;
    public final ReportTask sheet;
    public final ProgressRingView progress;
    public final boolean allowReauth;

    public DeleteResultHandler(Activity activity, LinearLayout content, TextView error, TextView action, ReportTask sheet, ProgressRingView progress, boolean allowReauth) {
        this.activity = activity;
        this.content = content;
        this.error = error;
        this.action = action;
        this.sheet = sheet;
        this.progress = progress;
        this.allowReauth = allowReauth;
    }

    @Override
    public Object g(Object deleted) {
        if (this.activity.isFinishing() || this.activity.isDestroyed()) {
            return kotlin.Unit.INSTANCE;
        }
        AccountPanel.updateViews(this.content, this.progress, this.error, this.activity, this.allowReauth, this.action, false);
        if (Boolean.TRUE.equals(deleted)) {
            this.sheet.a();
        } else {
            this.error.setVisibility(View.VISIBLE);
        }
        return kotlin.Unit.INSTANCE;
    }
}
