/*
 * Builds the signed-in account panel in code and lays it over the activity's content: a full-size
 * root holds a dimmed scrim and a bottom sheet whose vertical column gets one text row per entry
 * from row. One ReportTask, close, is shared by the scrim tap, the sign-out row, the delete row's
 * listener and the back callback. The WeChat row's label and listener depend on whether the user
 * has a WeChat identity. updateViews switches the column between its idle and busy look while an
 * account action runs.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.SwitchLambda;

/**
 * The signed-in account panel, laid over the activity as a sheet: the account's name, its signed-in
 * devices (LoginSessionsActivity), the WeChat link, sign out and delete account.
 */
public final class AccountPanel {
    private AccountPanel() {
    }

    /** Opens the panel; then runs once it closes (a tap outside it, or after signing out). */
    public static void show(Activity activity, L4.a_2 then) {
        float density = activity.getResources().getDisplayMetrics().density;
        boolean dark = "dark".equals(ThemeColors.themeMode(activity));
        // 20dp in pixels (at density 3, 60px); it is both the column's padding and the progress
        // ring's width and height.
        int pad = (int) (20 * density);
        FrameLayout root = new FrameLayout(activity);
        FrameLayout scrim = new FrameLayout(activity);
        scrim.setBackgroundColor(0x66000000);
        FrameLayout sheet = new FrameLayout(activity);
        sheet.setBackgroundColor(ThemeColors.cardColor(dark));
        // Taps on the sheet stay there; only the scrim closes the panel.
        sheet.setClickable(true);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, pad);
        sheet.addView(content);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the scrim fills the root, and the sheet
        // spans the width at its content's height, pinned to the bottom. The scrim is added first
        // so the sheet draws above it.
        root.addView(scrim, new FrameLayout.LayoutParams(-1, -1));
        root.addView(sheet, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        ReportTask close = new ReportTask(then, root, new M4.r_2(), new M4.r_2(), activity, pad, scrim, sheet, sheet, 0);
        scrim.setOnClickListener(v -> close.a());
        // With no signed-in user, the name row falls back to the login.signedIn text and the
        // identity loop walks an empty list, so linked stays false.
        User user = AuthSession.authState;
        TextView name = row(activity, content, user != null ? user.getDisplayLabel(activity) : StringResources.get(activity, "login.signedIn"), ThemeColors.titleColor(dark));
        name.setTextSize(18.0f);
        // The devices line shows once GET /auth/sessions answers (SwitchLambda kind 6).
        TextView devices = row(activity, content, "", ThemeColors.accentColor(dark));
        devices.setVisibility(View.GONE);
        devices.setOnClickListener(new ClickDispatcher(6, activity));
        SwitchLambda onSessions = new SwitchLambda(content, devices, activity, 6);
        com.bumptech.glide.d_2.B0(31, new app.ui.ActionTarget(14, activity.getApplicationContext(), (L4.l_2) onSessions::invoke), null);
        boolean linked = false;
        for (Identity identity : user != null && user.identities != null ? user.identities : java.util.Collections.<Identity>emptyList()) {
            // Provider names are compared ignoring case, so "WeChat" also counts as linked.
            linked |= "wechat".equalsIgnoreCase(identity.provider);
        }
        M4.m_2 submitting = new M4.m_2();
        TextView wechat = row(activity, content, StringResources.get(activity, linked ? "login.wechatUnbind" : "login.wechatBind"), ThemeColors.textColor(dark));
        // The two branches pass the same views in a different argument order, chosen by linked.
        wechat.setOnClickListener(linked ? new WechatBindClickListener(submitting, activity, wechat, wechat, wechat, wechat, content)
                : new WechatBindClickListener(submitting, activity, content, wechat, wechat, wechat, wechat));
        TextView logout = row(activity, content, StringResources.get(activity, "login.logout"), ThemeColors.textColor(dark));
        logout.setOnClickListener(new app.form.ClickAction(activity, logout, close, 3));
        TextView delete = row(activity, content, StringResources.get(activity, "login.deleteAccount"), 0xFFE5484D);
        // The failure line is added right under the delete row but hidden until needed, so it
        // keeps that place in the column.
        TextView error = row(activity, content, StringResources.get(activity, "login.deleteFailed"), 0xFFE5484D);
        error.setVisibility(View.GONE);
        ProgressRingView progress = new ProgressRingView(activity, 14.0f);
        progress.setVisibility(View.GONE);
        content.addView(progress, new LinearLayout.LayoutParams(pad, pad));
        delete.setOnClickListener(new AccountOptionsClickListener(activity, content, error, delete, close, progress, true));
        // Back closes it too, while it is attached (BackCallbackAttachListener).
        root.addOnAttachStateChangeListener(new BackCallbackAttachListener(root, close));
        // Added last, once every listener is set; the root covers the whole window content.
        activity.addContentView(root, new FrameLayout.LayoutParams(-1, -1));
    }

    private static TextView row(Activity activity, LinearLayout content, String text, int color) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextSize(15.0f);
        view.setTextColor(color);
        // 12dp of vertical padding per row (36px at density 3).
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(0, pad, 0, pad);
        content.addView(view);
        return view;
    }

    /**
     * While busy, the column is disabled and drawn at half alpha, the action row is disabled and
     * the ring shows. The error line is hidden only when busy starts, so an error shown after the
     * work stays visible once busy is false.
     */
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
