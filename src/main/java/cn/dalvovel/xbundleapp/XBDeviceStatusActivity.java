/*
 * Shows a device status screen: a fixed top bar with a back button and title, laid over a
 * scrolling card of validation items and a monitor switch row. onCreate sets up the window, the
 * toolbar and the single ScrollView, and rebuildContent fills that ScrollView with a freshly built
 * view tree. onResume calls rebuildContent again, so each return to the screen rereads the item
 * states, the saved monitorEnabled flag, entitlement, scheduled jobs and whether the service
 * instance exists. toggleMonitor takes a switch and its requested state. It may refuse to enable
 * behind a Pro check or a notification prompt; otherwise it saves the flag in the xb_alerts
 * preferences and starts a background thread with the change.
 */
package cn.dalvovel.xbundleapp;

import android.app.ActionBar;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.form.LambdaDispatch;
import app.ui.ClickDispatcher;
import java.util.Iterator;

public final class XBDeviceStatusActivity extends Activity {
    /**
     * Holds -1, the value of ViewGroup.LayoutParams.MATCH_PARENT, for use in every layout params
     * built here.
     */
    public final int matchParent;
    /**
     * Holds -2, the value of ViewGroup.LayoutParams.WRAP_CONTENT.
     */
    public final int wrapContent;
    /**
     * Created once in onCreate and kept for the activity's life; rebuildContent swaps its only
     * child on each call.
     */
    public ScrollView scrollView;
    /**
     * Starts at 1.0 and is replaced by the real display density in onCreate, before any dp value
     * is converted. Each dp value is multiplied by it, so 16dp at density 3.0 gives 48px.
     */
    public float density;
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static int NO_INDEX;
    public static int STATE_NONE;

    public XBDeviceStatusActivity() {
        this.matchParent = -1;
        this.wrapContent = -2;
        this.density = 1.0f;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature id 1 is Window.FEATURE_NO_TITLE. It must be requested before setContentView,
        // which is called at the end of this method.
        requestWindowFeature(1);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        SystemBarStyler.apply(this, null, 6);
        this.density = this.getResources().getDisplayMetrics().density;
        boolean dark = ThemeSettings.themeName(this).equals("dark");
        // The bar height excluding the status bar: at density 2.75 this is (int)143.0 = 143px.
        int toolbarHeight = (int)(52.0F * this.density);
        // The ScrollView has to exist before rebuildContent runs, because rebuildContent clears it
        // and adds the new root to it.
        this.scrollView = new ScrollView(this);
        this.rebuildContent();
        LinearLayout toolbar = new LinearLayout(this);
        toolbar.setOrientation(0);
        toolbar.setGravity(Gravity.CENTER_VERTICAL);
        toolbar.setBackgroundColor(Color.parseColor(dark ? "#0B0C0E" : "#F5F6F8"));
        // Top padding equal to the status bar height keeps the back button and title below the
        // status bar area, while the bar's background still covers that area.
        toolbar.setPadding((int)(12.0F * this.density), this.getStatusBarHeight(), (int)(16.0F * this.density), 0);
        // The toolbar's total height is the status bar plus the 52dp bar. The ScrollView's top
        // margin below uses the same sum, so content starts exactly where the toolbar ends.
        FrameLayout.LayoutParams toolParams = new FrameLayout.LayoutParams(this.matchParent, this.getStatusBarHeight() + toolbarHeight);
        toolParams.gravity = Gravity.TOP;
        toolbar.setLayoutParams(toolParams);
        ImageView backButton = new ImageView(this);
        Context backContext = backButton.getContext();
        backButton.setImageBitmap(WidgetHelpers.createIconBitmap(backContext, "caret-left", (int)(ViewUtils.dpOf(24, backContext, "getContext(...)") * this.density), Color.parseColor(dark ? "#F3F4F6" : "#0E1116")));
        LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams((int)(24.0F * this.density), (int)(24.0F * this.density));
        backButton.setLayoutParams(backParams);
        backButton.setOnClickListener(new BackClickListener(25, this));
        toolbar.addView(backButton);
        TextView titleView = new TextView(this);
        Context titleContext = titleView.getContext();
        titleView.setText(StringResources.get(titleContext, "alert.device.title"));
        titleView.setTextColor(Color.parseColor(dark ? "#F3F4F6" : "#0E1116"));
        titleView.setTextSize(17.0F);
        titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
        titleView.setPadding((int)(8.0F * this.density), 0, 0, 0);
        // Zero width with weight 1 lets the title take all the space left after the back button.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, this.wrapContent, 1.0F);
        titleView.setLayoutParams(titleParams);
        toolbar.addView(titleView);
        FrameLayout container = new FrameLayout(this);
        container.setBackgroundColor(Color.parseColor(dark ? "#0B0C0E" : "#F5F6F8"));
        FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(this.matchParent, this.matchParent);
        scrollParams.topMargin = this.getStatusBarHeight() + toolbarHeight;
        // The ScrollView is added before the toolbar so that, in the FrameLayout, the toolbar is
        // drawn on top of it.
        container.addView(this.scrollView, scrollParams);
        container.addView(toolbar);
        this.setContentView(container);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Rebuilding here, and again after onCreate's own build on first launch, picks up any
        // change made while the screen was hidden, such as notification settings or a service
        // start.
        this.rebuildContent();
        boolean monitorEnabled;
        try {
            // A failed preference read is treated as monitoring off, so no status thread is
            // started.
            monitorEnabled = this.getSharedPreferences("xb_alerts", 0).getBoolean("monitorEnabled", false);
        } catch (Throwable e) {
            monitorEnabled = false;
        }

        if (monitorEnabled) {
            (new Thread(new StatusActivityTask(this, 0))).start();
        }

    }

    /**
     * Builds a new content tree on each call instead of updating views in place, and reads all
     * state fresh. It must run on the UI thread and only after scrollView is set.
     */
    public final void rebuildContent() {
        boolean dark = ThemeSettings.themeName(this).equals("dark");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(1);
        root.setPadding((int)(16.0F * this.density), (int)(8.0F * this.density), (int)(16.0F * this.density), (int)(32.0F * this.density));
        TextView subtitle = new TextView(this);
        Context subtitleContext = subtitle.getContext();
        subtitle.setText(StringResources.get(subtitleContext, "alert.device.sub"));
        subtitle.setTextSize(13.0F);
        // Left padding comes from the value returned by ViewUtils.applyTextColor, scaled by
        // density; the other sides are fixed dp values.
        subtitle.setPadding((int)(ViewUtils.applyTextColor(dark ? "#8E939B" : "#6B7280", subtitle, 4) * this.density), (int)(4.0F * this.density), (int)(4.0F * this.density), (int)(10.0F * this.density));
        root.addView(subtitle);
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(1);
        GradientDrawable cardBackground = new GradientDrawable();
        cardBackground.setCornerRadius((float)((int)(14.0F * this.density)));
        cardBackground.setColor(Color.parseColor(dark ? "#20232A" : "#FFFFFF"));
        card.setBackground(cardBackground);
        Iterator iterator = ThemeSettings.getValidationItems(this).iterator();
        int index = 0;

        while(iterator.hasNext()) {
            ValidationItem item = (ValidationItem)iterator.next();
            // A divider goes before every row except the first, so n items give n-1 inner
            // dividers. With 3 items that is 2, and the bottom divider added after the loop makes
            // 3.
            if (index > 0) {
                View divider = new View(this);
                divider.setBackgroundColor(Color.parseColor(dark ? "#262A31" : "#E4E7EC"));
                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(this.matchParent, 1);
                divider.setLayoutParams(dividerParams);
                card.addView(divider);
            }

            LinearLayout row = new LinearLayout(this);
            row.setOrientation(0);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding((int)(14.0F * this.density), (int)(13.0F * this.density), (int)(14.0F * this.density), (int)(13.0F * this.density));
            // Only items with a non-null open are clickable, and the same test adds the trailing
            // arrow below, so a clickable row always shows an arrow.
            if (item.open != null) {
                row.setOnClickListener(new ClickDispatcher(29, item, this));
            }

            View dot = new View(this);
            GradientDrawable dotBackground = ViewUtils.createShapeDrawable(1);
            int dotColor;
            // item.ok is a three-state Boolean: TRUE gives a green dot, FALSE a red dot, and null
            // (unknown) a grey dot. Boolean.TRUE.equals avoids unboxing a null.
            if (Boolean.TRUE.equals(item.ok)) {
                dotColor = Color.parseColor(dark ? "#6FE8BE" : "#128F66");
            } else if (Boolean.FALSE.equals(item.ok)) {
                dotColor = Color.parseColor(dark ? "#FF453A" : "#FF3B30");
            } else {
                dotColor = Color.parseColor(dark ? "#8E939B" : "#6B7280");
            }

            dotBackground.setColor(dotColor);
            dot.setBackground(dotBackground);
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams((int)(8.0F * this.density), (int)(8.0F * this.density));
            dotParams.rightMargin = (int)(10.0F * this.density);
            dot.setLayoutParams(dotParams);
            row.addView(dot);
            TextView nameView = new TextView(this);
            nameView.setText(item.name);
            nameView.setTextSize(15.0F);
            nameView.setTextColor(Color.parseColor(dark ? "#F3F4F6" : "#0E1116"));
            nameView.setLayoutParams(new LinearLayout.LayoutParams(0, this.wrapContent, 1.0F));
            row.addView(nameView);
            TextView valueView = new TextView(this);
            valueView.setText(item.value);
            valueView.setTextSize(13.0F);
            // The value text turns red only when ok is FALSE; a null ok keeps the grey used for
            // TRUE.
            valueView.setTextColor(Color.parseColor(Boolean.FALSE.equals(item.ok) ? (dark ? "#FF453A" : "#FF3B30") : (dark ? "#8E939B" : "#6B7280")));
            // One line with an end ellipsis keeps a long value from pushing the row taller. The
            // name view, being weighted, shrinks first.
            valueView.setMaxLines(1);
            valueView.setEllipsize(TextUtils.TruncateAt.END);
            row.addView(valueView);
            if (item.open != null) {
                ImageView arrowView = new ImageView(this);
                Context arrowContext = arrowView.getContext();
                arrowView.setImageBitmap(WidgetHelpers.createIconBitmap(arrowContext, "caret-left", (int)(16.0F * this.density), Color.parseColor(dark ? "#8E939B" : "#6B7280")));
                // The icon is a left caret mirrored horizontally, so it points right like a
                // disclosure arrow.
                arrowView.setScaleX(-1.0F);
                LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams((int)(16.0F * this.density), (int)(16.0F * this.density));
                arrowParams.leftMargin = (int)(4.0F * this.density);
                arrowView.setLayoutParams(arrowParams);
                row.addView(arrowView);
            }

            card.addView(row);
            index++;
        }

        View bottomDivider = new View(this);
        bottomDivider.setBackgroundColor(Color.parseColor(dark ? "#262A31" : "#E4E7EC"));
        LinearLayout.LayoutParams bottomDividerParams = new LinearLayout.LayoutParams(this.matchParent, 1);
        bottomDivider.setLayoutParams(bottomDividerParams);
        card.addView(bottomDivider);
        boolean monitorEnabled;
        try {
            monitorEnabled = this.getSharedPreferences("xb_alerts", 0).getBoolean("monitorEnabled", false);
        } catch (Throwable e) {
            monitorEnabled = false;
        }

        boolean monitorOn;
        // The switch shows as on only when the saved flag is set and isProActive also passes. A
        // saved true without an active entitlement displays as off.
        if (monitorEnabled && EntitlementManager.INSTANCE.isProActive(this)) {
            monitorOn = true;
        } else {
            monitorOn = false;
        }

        boolean jobsActive = WidgetRefreshScheduler.hasEnabledJobs();
        boolean serviceRunning;
        if (XBMonitorService.instance != null) {
            serviceRunning = true;
        } else {
            serviceRunning = false;
        }

        String statusText;
        // The checks run in order, and the first failing one picks the text. For example, monitor
        // on, jobs enabled and no service instance gives "pending", while monitor on with no
        // enabled jobs gives "idle", whatever the service state.
        if (!monitorOn) {
            statusText = StringResources.get(this, "alert.monitor.off");
        } else if (!jobsActive) {
            statusText = StringResources.get(this, "alert.monitor.idle");
        } else if (serviceRunning) {
            statusText = StringResources.get(this, "alert.monitor.on");
        } else {
            statusText = StringResources.get(this, "alert.monitor.pending");
        }

        LinearLayout monitorRow = new LinearLayout(this);
        monitorRow.setOrientation(0);
        monitorRow.setGravity(Gravity.CENTER_VERTICAL);
        monitorRow.setPadding((int)(14.0F * this.density), (int)(11.0F * this.density), (int)(14.0F * this.density), (int)(11.0F * this.density));
        View monitorDot = new View(this);
        GradientDrawable monitorDotBackground = ViewUtils.createShapeDrawable(1);
        // The dot is green only when the monitor is on, refresh jobs are enabled and the service
        // instance is present.
        // Pending and idle both show grey.
        monitorDotBackground.setColor(monitorOn && jobsActive && serviceRunning ? Color.parseColor(dark ? "#6FE8BE" : "#128F66") : Color.parseColor(dark ? "#8E939B" : "#6B7280"));
        monitorDot.setBackground(monitorDotBackground);
        LinearLayout.LayoutParams monitorDotParams = new LinearLayout.LayoutParams((int)(8.0F * this.density), (int)(8.0F * this.density));
        monitorDotParams.rightMargin = (int)(10.0F * this.density);
        monitorDot.setLayoutParams(monitorDotParams);
        monitorRow.addView(monitorDot);
        LinearLayout monitorTextCol = new LinearLayout(this);
        monitorTextCol.setOrientation(1);
        monitorTextCol.setLayoutParams(new LinearLayout.LayoutParams(0, this.wrapContent, 1.0F));
        TextView monitorName = new TextView(this);
        Context monitorNameContext = monitorName.getContext();
        monitorName.setText(StringResources.get(monitorNameContext, "alert.monitor.name"));
        monitorName.setTextSize(15.0F);
        monitorName.setTextColor(Color.parseColor(dark ? "#F3F4F6" : "#0E1116"));
        monitorTextCol.addView(monitorName);
        TextView monitorDesc = new TextView(this);
        Context monitorDescContext = monitorDesc.getContext();
        // The middle dot (U+00B7) separates the status word from the fixed description text.
        monitorDesc.setText(statusText + " \u00b7 " + StringResources.get(monitorDescContext, "alert.monitor.desc"));
        monitorDesc.setTextSize(12.0F);
        monitorDesc.setPadding(0, (int)(ViewUtils.applyTextColor(dark ? "#8E939B" : "#6B7280", monitorDesc, 2) * this.density), (int)(8.0F * this.density), 0);
        monitorTextCol.addView(monitorDesc);
        monitorRow.addView(monitorTextCol);
        ToggleSwitchView monitorToggle = new ToggleSwitchView(this);
        // The initial state is set before the change listener is attached on the next line.
        monitorToggle.setCheckedSilently(monitorOn);
        monitorToggle.setOnCheckedChange(new LambdaDispatch(23, this, monitorToggle));
        LinearLayout.LayoutParams toggleParams = new LinearLayout.LayoutParams((int)(51.0F * this.density), (int)(31.0F * this.density));
        toggleParams.leftMargin = (int)(8.0F * this.density);
        monitorToggle.setLayoutParams(toggleParams);
        monitorRow.addView(monitorToggle);
        monitorRow.setOnClickListener(new ClickDispatcher(28, monitorToggle, this));
        card.addView(monitorRow);
        root.addView(card);
        TextView monitorNote = new TextView(this);
        Context monitorNoteContext = monitorNote.getContext();
        monitorNote.setText(StringResources.get(monitorNoteContext, "alert.monitor.note"));
        monitorNote.setTextSize(12.0F);
        monitorNote.setPadding((int)(ViewUtils.applyTextColor(dark ? "#8E939B" : "#6B7280", monitorNote, 4) * this.density), (int)(10.0F * this.density), (int)(4.0F * this.density), 0);
        root.addView(monitorNote);
        // A ScrollView accepts only one direct child, so the old root is removed before the new
        // one is added. Without this, the second call would throw IllegalStateException.
        this.scrollView.removeAllViews();
        this.scrollView.addView(root, new ViewGroup.LayoutParams(this.matchParent, this.wrapContent));
    }

    public final int getStatusBarHeight() {
        // getIdentifier returns 0 when no such resource exists. In that case the height falls back
        // to 24dp, for example 72px at density 3.0.
        int id = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? this.getResources().getDimensionPixelSize(id) : (int)((float)24 * this.getResources().getDisplayMetrics().density);
    }

    public final void toggleMonitor(ToggleSwitchView sw, boolean on) {
        // Turning on without Pro resets the switch and opens the paywall without saving anything.
        // Turning off is never blocked by this check.
        if (on && !AppHelper.isPro(this)) {
            sw.setCheckedSilently(false);
            AppHelper.openPaywall(AppHelper.ConfirmDialogs, this, "realtime", 4);
        } else {
            if (on) {
                // A null NotificationManager leaves enabled false, which is treated as
                // notifications blocked. An exception from areNotificationsEnabled is instead
                // treated as allowed.
                NotificationManager nm = this.getSystemService(NotificationManager.class);
                boolean enabled = false;
                if (nm != null) {
                    try {
                        enabled = nm.areNotificationsEnabled();
                    } catch (Throwable e) {
                        enabled = true;
                    }
                }

                if (!enabled) {
                    // When notifications are off, the switch is set back to off, an alert is
                    // shown, and the method returns before the preference write or background
                    // thread. The saved flag stays as it was.
                    sw.setChecked(false);
                    ExpiryBase.showAlert(this, StringResources.get(this, "alert.monitor.needNotify.title"), StringResources.get(this, "alert.monitor.needNotify.body"), null, StringResources.get(this, "alert.monitor.needNotify.go"), false, false, null, new ClickAction(() -> new FunctionDispatcher(26).invoke(this), 15), 200);
                    return;
                }
            }

            try {
                // apply() writes the preference asynchronously. Any exception is swallowed, and
                // the background thread below is still started with the requested state.
                this.getSharedPreferences("xb_alerts", 0).edit().putBoolean("monitorEnabled", on).apply();
            } catch (Throwable e) {
                // a failed write is ignored
            }

            // The thread gets the application context as well as this activity. Unlike the
            // activity, the application context is not tied to this screen's lifecycle.
            Context appContext = this.getApplicationContext();
            (new Thread(new ActionRunnable(4, appContext, this, on))).start();
        }
    }
}
