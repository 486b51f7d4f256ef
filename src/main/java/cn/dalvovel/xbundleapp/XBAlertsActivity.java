package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The alerts screen (Mine > alerts): every timed or conditional alert instance with its on/off
 * switch, a tap opening its alert card (on its source line, the source's highest alert level);
 * "add" picks one of the installed bundles' alert rules, and the menu leads to the device status
 * and the alert history. A bar asks for notification permission while it is off.
 */
public final class XBAlertsActivity extends Activity {
    public static final int NO_INDEX = -1;
    public static final int NONE = 0;
    /** Request code of the notification permission prompt. */
    public static final int requestCode = 7302;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Handler mainHandler = handler;
    public final int matchWidth = LinearLayout.LayoutParams.MATCH_PARENT;
    public final int wrapHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
    public float density;
    public boolean dark;
    public LinearLayout contentBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        density = getResources().getDisplayMetrics().density;
        dark = "dark".equals(ThemeColors.themeMode(this));
        ScrollView scroll = new ScrollView(this);
        scroll.setBackgroundColor(Color.parseColor(dark ? "#0E1116" : "#F5F6F8"));
        contentBox = new LinearLayout(this);
        contentBox.setOrientation(LinearLayout.VERTICAL);
        contentBox.setPadding(dp(16), dp(12), dp(16), dp(16));
        scroll.addView(contentBox);
        setContentView(scroll);
        buildContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshList();
    }

    /** Redraws the screen on the main thread (callable from any thread). */
    public final void refreshList() {
        handler.post(new AlertsRunnable(this, 1));
    }

    /** Builds the whole screen from the store: header, permission bar, then the alert rows. */
    public final void buildContent() {
        contentBox.removeAllViews();
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(0, 0, 0, dp(12));
        bar.addView(link(StringResources.get(this, "common.back"), new AlertsClickListener(this, 0)));
        TextView title = text(StringResources.get(this, "alert.title"), 17f, true);
        title.setPadding(dp(16), 0, 0, 0);
        bar.addView(title, new LinearLayout.LayoutParams(0, wrapHeight, 1f));
        bar.addView(link(StringResources.get(this, "alert.device.title"), v -> new AlertsMenuAction(this, 1).invoke()));
        bar.addView(link(StringResources.get(this, "alert.history"), v -> new AlertsMenuAction(this, 2).invoke()));
        bar.addView(link(StringResources.get(this, "alert.add"), new AlertsClickListener(this, 1)));
        contentBox.addView(bar);
        if (!androidx.core.app.NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            TextView perm = text(StringResources.get(this, "alert.issue.notify") + "  \u00b7  " + StringResources.get(this, "alert.allow"), 13f, false);
            perm.setPadding(0, dp(8), 0, dp(8));
            perm.setOnClickListener(new AlertsClickListener(perm, this));
            contentBox.addView(perm);
        }
        String locale = WidgetHelpers.resolveLocale(this);
        Collection<JobStore.JobInstance> all = JobStore.instances().values();
        int shown = 0;
        for (JobStore.JobInstance inst : all) {
            if ("task".equals(inst.getKind())) {
                continue;
            }
            JobRule rule = BundleRepo.findRule(inst.getBundleKey(), inst.getRuleId());
            BundleInfo info = BundleRepo.findBundle(inst.getBundleKey());
            LinearLayout row = new LinearLayout(this);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(0, dp(10), 0, dp(10));
            LinearLayout texts = new LinearLayout(this);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.addView(text(rule != null ? rule.titleFor(locale) : inst.getRuleId(), 15f, true));
            String kind = StringResources.get(this, "dynamic".equals(inst.getKind()) ? "alert.kind.dynamic" : "alert.kind.static");
            TextView source = text((info != null ? info.resolveLabel(this) : inst.getBundleKey()) + " \u00b7 " + kind, 12f, false);
            source.setOnClickListener(v -> AppHelper.showDialog(this, 0, null, new app.form.LambdaDispatch(22, inst.getBundleKey(), this), 10));
            texts.addView(source);
            row.addView(texts, new LinearLayout.LayoutParams(0, wrapHeight, 1f));
            ToggleSwitchView toggle = new ToggleSwitchView(this);
            toggle.setCheckedSilently(inst.getEnabled());
            toggle.setOnCheckedChange(new app.ui.SwitchLambda(inst, this, toggle, 24));
            row.addView(toggle);
            row.setOnClickListener(v -> new app.ui.ClickDispatcher(26, this, inst).onClick(v));
            contentBox.addView(row);
            shown++;
        }
        if (shown == 0) {
            TextView empty = text(StringResources.get(this, "alert.empty"), 14f, false);
            empty.setGravity(Gravity.CENTER);
            empty.setPadding(0, dp(48), 0, 0);
            contentBox.addView(empty);
        }
    }

    /** Lets the user pick one of the installed bundles' alert rules to add an alert from. */
    public final void chooseRule() {
        ArrayList<Candidate> candidates = new ArrayList<>();
        for (BundleInfo info : BundleRegistry.allBundles()) {
            for (JobRule rule : BundleRepo.loadJobs(info.bundleId)) {
                if (!"task".equals(rule.ruleKind())) {
                    candidates.add(new Candidate(rule, info.bundleId));
                }
            }
        }
        AppHelper.showDialog(this, 0, null, new app.ui.SwitchLambda(this, candidates, WidgetHelpers.resolveLocale(this), 23), 10);
    }

    private int dp(int value) {
        return (int) (value * density);
    }

    private TextView text(String value, float size, boolean primary) {
        TextView view = new TextView(this);
        view.setText(value);
        view.setTextSize(size);
        view.setTextColor(Color.parseColor(primary ? (dark ? "#F3F4F6" : "#0E1116") : (dark ? "#8E939B" : "#6B7280")));
        return view;
    }

    private TextView link(String value, android.view.View.OnClickListener listener) {
        TextView view = text(value, 13f, false);
        view.setPadding(dp(8), dp(4), dp(8), dp(4));
        view.setOnClickListener(listener);
        return view;
    }
}
