package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The account panel's views while an account request runs (busy) and after it ends. */
public final class AccountPanel {
    private AccountPanel() {
    }

    public static void updateViews(LinearLayout content, ProgressRingView progress, TextView error, Activity activity, boolean allowReauth, TextView action, boolean busy) {
        content.setEnabled(!busy);
        content.setAlpha(busy ? 0.5f : 1f);
        action.setEnabled(!busy);
        progress.setVisibility(busy ? View.VISIBLE : View.GONE);
        if (busy) {
            error.setVisibility(View.GONE);
        }
    }
}
