/*
 * Builds its whole screen in code: a scroll view holding a back link and a list container that
 * rebuildList redraws from the fields sessions, offline and pending. onCreate sets dark and
 * density before drawing anything, because label, dp and makeIconBox all read them. It then draws
 * the list while sessions is still null, which shows the spinner, and only afterwards starts
 * loadSessions. The addInfoRow and makeDivider helpers are static so detail views can reuse them
 * with this activity as their context.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The account's signed-in devices (GET /auth/sessions): one row per session opens its details,
 * from which that device can be signed out; a button signs out all the others.
 */
public final class LoginSessionsActivity extends Activity {
    public static final int MODE_NONE = 0;
    public static final int DEFAULT_MODE = MODE_NONE;

    /**
     * pending dims the revoke-all button, loading lets loadSessions start only one fetch at a
     * time, and offline picks the retry text over the spinner while sessions is null.
     */
    public boolean pending;
    public boolean loading;
    public boolean offline;
    public boolean actionPending;
    /**
     * Null means no list yet, and rebuildList then shows either the spinner or the offline retry
     * text.
     */
    public List sessions;
    public boolean dark;
    public float density;
    /**
     * These are the LayoutParams values MATCH_PARENT (-1) and WRAP_CONTENT (-2).
     */
    public final int matchParent = -1;
    public final int wrapContent = -2;
    public final Typeface boldTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
    public LinearLayout list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any view is made, since every colour choice below reads dark.
        this.dark = "dark".equals(ThemeColors.themeMode(this));
        this.density = getResources().getDisplayMetrics().density;
        ScrollView scroll = new ScrollView(this);
        scroll.setBackgroundColor(Color.parseColor(this.dark ? "#0E1116" : "#F6F7F9"));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(16);
        root.setPadding(pad, pad, pad, pad);
        TextView back = label(text("common.back"), 15, false);
        back.setOnClickListener(new SessionsClickListener(this, 0));
        root.addView(back);
        this.list = new LinearLayout(this);
        this.list.setOrientation(LinearLayout.VERTICAL);
        root.addView(this.list, new LinearLayout.LayoutParams(this.matchParent, this.wrapContent));
        scroll.addView(root);
        setContentView(scroll);
        // Drawn before the fetch starts, so with sessions null and offline false the spinner is
        // what shows first.
        rebuildList();
        loadSessions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Signed out meanwhile (for instance from another device): nothing left to show.
        new LoginSessionsTask(this, 1).invoke();
    }

    /** Fetches the sessions off the main thread; LoginSessionsAction kind 1 takes the list. */
    public void loadSessions() {
        // A second call while a fetch is in flight returns without starting another.
        if (this.loading) {
            return;
        }
        this.loading = true;
        // Falls back to the activity itself when there is no application context.
        Context app = getApplicationContext() != null ? getApplicationContext() : this;
        com.bumptech.glide.d_2.B0(31, new app.ui.ActionTarget(14, app, new LoginSessionsAction(this, 1)), null);
    }

    public void rebuildList() {
        LinearLayout box = this.list;
        box.removeAllViews();
        List items = this.sessions;
        // No list yet: offline shows a tappable retry line (SessionsClickListener kind 2),
        // otherwise a centred 32 dp spinner.
        if (items == null) {
            if (this.offline) {
                TextView retry = label(text("sess.offline"), 15, false);
                retry.setGravity(Gravity.CENTER);
                retry.setPadding(0, dp(40), 0, dp(40));
                retry.setOnClickListener(new SessionsClickListener(this, 2));
                box.addView(retry);
            } else {
                ProgressBar spinner = new ProgressBar(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(32), dp(32));
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                lp.topMargin = dp(40);
                box.addView(spinner, lp);
            }
            return;
        }
        int n = items.size();
        // Exactly one session uses sess.countOne; any other count uses sess.count, and {n} is
        // replaced in both, e.g. 3 gives sess.count with "3".
        String count = StringResources.get(this, n == 1 ? "sess.countOne" : "sess.count").replace("{n}", String.valueOf(n));
        TextView title = label(count, 20, true);
        title.setPadding(0, dp(12), 0, dp(12));
        box.addView(title);
        for (Object item : items) {
            Session session = (Session) item;
            LinearLayout row = new LinearLayout(this);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(0, dp(10), 0, dp(10));
            row.addView(makeIconBox(QrLoginApi.INSTANCE.deviceIcon(ApiClient.INSTANCE.normalizeDeviceType(session.form)), 40, 22, this.dark));
            LinearLayout texts = new LinearLayout(this);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(dp(12), 0, 0, 0);
            // The current session's name is drawn bold; with no device name the row falls back to
            // describeDevice.
            texts.addView(label(session.deviceName != null ? session.deviceName : describeDevice(session), 16, session.current));
            String last = formatLastActive(session, true);
            if (last != null) {
                TextView sub = label(last, 13, false);
                sub.setAlpha(0.6f);
                texts.addView(sub);
            }
            // Zero width with weight 1 lets the text column take all the row width left after the
            // 40 dp icon box.
            row.addView(texts, new LinearLayout.LayoutParams(0, this.wrapContent, 1));
            row.setOnClickListener(v -> new app.ui.ActionTarget(16, this, session).a());
            box.addView(row);
            box.addView(makeDivider(this, this.dark));
        }
        // The revoke-all button only appears when the list holds more than one session.
        if (n > 1) {
            TextView revokeAll = label(text("sess.revokeAllConfirm"), 15, true);
            revokeAll.setTextColor(Color.parseColor(this.dark ? "#FF453A" : "#FF3B30"));
            revokeAll.setGravity(Gravity.CENTER);
            revokeAll.setPadding(0, dp(16), 0, dp(16));
            // While pending it is drawn at half opacity, but its click listener is still attached.
            revokeAll.setAlpha(this.pending ? 0.5f : 1f);
            revokeAll.setOnClickListener(new SessionsClickListener(this, 1));
            box.addView(revokeAll);
        }
    }

    public String text(String key) {
        return StringResources.get(this, key);
    }

    /** "platform · form", from whichever parts the server reported. */
    public String describeDevice(Session session) {
        String form = ApiClient.INSTANCE.normalizeDeviceType(session.form);
        // For example, platform "Android" and a form that normalizes to "phone" give "Android ·
        // phone". A null or empty platform gives the form alone.
        return session.platform != null && !session.platform.isEmpty() ? session.platform + " · " + form : form;
    }

    /** When the session was last seen, or null when the server gave no time. */
    public String formatLastActive(Session session, boolean dateOnly) {
        // Zero or negative is read as no time reported.
        if (session.lastSeenAt <= 0L) {
            return null;
        }
        // Locale.US keeps the digits ASCII, and the time is shown in the device's default time
        // zone.
        return new SimpleDateFormat(dateOnly ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm", Locale.US).format(new Date(session.lastSeenAt));
    }

    /** A rounded box of boxDp holding the named icon at iconDp, with LinearLayout params. */
    public FrameLayout makeIconBox(String icon, int boxDp, int iconDp, boolean dark) {
        FrameLayout frame = new FrameLayout(this);
        GradientDrawable bg = new GradientDrawable();
        // The radius is a quarter of the box size, e.g. a 40 dp box at density 3 is 120 px with a
        // 30 px radius.
        bg.setCornerRadius(boxDp * this.density / 4);
        bg.setColor(Color.parseColor(dark ? "#1C1F24" : "#ECEEF1"));
        frame.setBackground(bg);
        ImageView image = new ImageView(this);
        int iconPx = dp(iconDp);
        image.setImageBitmap(WidgetHelpers.createIconBitmap(this, icon, iconPx, Color.parseColor(dark ? "#F3F4F6" : "#0E1116")));
        frame.addView(image, new FrameLayout.LayoutParams(iconPx, iconPx, Gravity.CENTER));
        // It gets LinearLayout params, so the box has to be added to a LinearLayout.
        frame.setLayoutParams(new LinearLayout.LayoutParams(dp(boxDp), dp(boxDp)));
        return frame;
    }

    /** One "label   value" line of a session's details; an unknown value shows as "—". */
    public static void addInfoRow(FormViewBuilder row, LoginSessionsActivity ctx, boolean dark, String label, String value) {
        LinearLayout line = new LinearLayout(ctx);
        line.setPadding(0, ctx.dp(8), 0, ctx.dp(8));
        TextView name = ctx.label(label, 14, false);
        name.setAlpha(0.6f);
        // Weights 1 and 2 give the label a third of the line and the value two thirds.
        line.addView(name, new LinearLayout.LayoutParams(0, ctx.wrapContent, 1));
        TextView text = ctx.label(value != null ? value : "—", 14, false);
        text.setGravity(Gravity.END);
        line.addView(text, new LinearLayout.LayoutParams(0, ctx.wrapContent, 2));
        // The line goes into the given builder's rootLayout, not into this activity's list.
        row.rootLayout.addView(line);
    }

    public static View makeDivider(Context ctx, boolean dark) {
        View divider = new View(ctx);
        divider.setBackgroundColor(Color.parseColor(dark ? "#22FFFFFF" : "#14000000"));
        // The height is the density truncated, with a floor of 1 px, e.g. density 2.75 gives 2 px
        // and 0.75 gives 1 px.
        divider.setLayoutParams(new LinearLayout.LayoutParams(-1, Math.max(1, (int) ctx.getResources().getDisplayMetrics().density)));
        return divider;
    }

    private int dp(int value) {
        // Truncates toward zero, e.g. 16 dp at density 2.625 is 42 px.
        return (int) (value * this.density);
    }

    private TextView label(String value, float size, boolean bold) {
        TextView tv = new TextView(this);
        tv.setText(value);
        tv.setTextSize(size);
        tv.setTextColor(Color.parseColor(this.dark ? "#F3F4F6" : "#0E1116"));
        if (bold) {
            // Only bold text swaps to sans-serif-medium; other text keeps the default typeface.
            tv.setTypeface(this.boldTypeface);
        }
        return tv;
    }
}
