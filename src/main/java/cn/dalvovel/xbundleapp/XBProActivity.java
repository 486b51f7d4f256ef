package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The pro membership page: the account's plan (from the cached entitlement), the WeChat Pay
 * purchase panel and the free/pro speed rows. Opened by RenviNiaWidgetHelper.startProActivity with
 * the extras xb.pro.reason, xb.pro.resumeBuy, xb.pro.resumeTrial and xb.pro.pin; XBProCardActivity
 * shows the same page as a card over a backdrop.
 */
public class XBProActivity extends Activity {
    public static int ZERO;

    public ScrollView scrollView;
    public LinearLayout content;
    public View card;
    public View backdrop;
    public boolean finishing;
    public ProPurchasePanel ctaBar;
    public boolean fetchInFlight;
    public View selectedRow;
    public View speedSection;
    public int speedIndex;
    public List speedSamples;
    public boolean dark;
    public float density;
    private String pendingProductId;
    private boolean refreshPending;

    /** Closes the page without a transition. */
    public static void finishActivities(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProductCatalog.init(this);
        this.dark = "dark".equals(ThemeColors.themeMode(this));
        this.density = getResources().getDisplayMetrics().density;
        this.scrollView = new ScrollView(this);
        this.content = new LinearLayout(this);
        this.content.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (20 * this.density);
        this.content.setPadding(pad, pad, pad, pad);
        this.scrollView.addView(this.content, new FrameLayout.LayoutParams(-1, -2));
        if (this instanceof XBProCardActivity) {
            // The card keeps the page at a readable width over a dimmed backdrop; tapping outside
            // closes it with the fade in XBProClickListener.
            FrameLayout root = new FrameLayout(this);
            this.backdrop = new View(this);
            this.backdrop.setBackgroundColor(Color.parseColor("#99000000"));
            this.backdrop.setOnClickListener(new XBProClickListener(this, 4));
            root.addView(this.backdrop, new FrameLayout.LayoutParams(-1, -1));
            FrameLayout cardFrame = new FrameLayout(this);
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(20 * this.density);
            bg.setColor(pageColor());
            cardFrame.setBackground(bg);
            cardFrame.setClickable(true);
            cardFrame.addView(this.scrollView, new FrameLayout.LayoutParams(-1, -2));
            FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams((int) (440 * this.density), -2, Gravity.CENTER);
            root.addView(cardFrame, cardParams);
            this.card = cardFrame;
            setContentView(root);
        } else {
            this.scrollView.setBackgroundColor(pageColor());
            setContentView(this.scrollView);
        }
        this.ctaBar = new ProPurchasePanel(this);
        this.ctaBar.paywallState = new ProActivityTask2(this, 0);
        rebuildPage();
        // The speed rows come from an asset, read off the main thread.
        new Thread(() -> {
            List samples = (List) new ProActivityTask2(this, 2).a();
            runOnUiThread(() -> {
                this.speedSamples = samples;
                new ProActivityTask2(this, 0).a();
            });
        }, "pro-samples").start();
        handleExtras(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleExtras(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the Play subscriptions page: the plan may have changed there.
        if (this.refreshPending) {
            this.refreshPending = false;
            refreshPlan();
        }
        // Back from sign-in started on this page.
        new ProActivityTask2(this, 1).a();
    }

    private void handleExtras(Intent intent) {
        if (intent == null) {
            return;
        }
        String pin = intent.getStringExtra("xb.pro.pin");
        if (pin != null && this.ctaBar != null) {
            this.ctaBar.selectedProductId = pin;
            this.ctaBar.rebuildViews();
            this.selectedRow = this.ctaBar.container;
            this.content.addOnLayoutChangeListener(new ScrollToViewListener(this.content, this));
        }
        if (intent.getBooleanExtra("xb.pro.resumeBuy", false) && this.ctaBar != null && AuthSession.hasToken(this)) {
            this.ctaBar.resumePendingPurchase();
        }
        if (intent.getBooleanExtra("xb.pro.resumeTrial", false) && AuthSession.hasToken(this)) {
            EntitlementManager.INSTANCE.fetchProTrial(this, true, status -> {
                runOnUiThread(() -> reportTrialStatus((ServiceState) status));
                return kotlin.Unit.INSTANCE;
            });
        }
    }

    public String getPendingProductId() {
        return this.pendingProductId;
    }

    public void setPendingProductId(String productId) {
        this.pendingProductId = productId;
    }

    /** Raised before leaving for the Play subscriptions page, so the plan is fetched on return. */
    public void setRefreshPending(boolean pending) {
        this.refreshPending = pending;
    }

    /** Fetches the entitlement from the server and redraws the page with it. */
    public void refreshPlan() {
        if (this.fetchInFlight) {
            return;
        }
        this.fetchInFlight = true;
        rebuildPage();
        new Thread(() -> {
            EntitlementManager.INSTANCE.syncEntitlement(this, true);
            runOnUiThread(() -> {
                this.fetchInFlight = false;
                new ProActivityTask2(this, 0).a();
            });
        }, "pro-plan").start();
    }

    public void reportPurchaseStatus(PurchaseStatus status) {
        switch (status) {
            case PURCHASED:
                ExpiryBase.showMessage(this, StringResources.get(this, "pro.buy.restored"), MessageLevel.SUCCESS);
                return;
            case NEEDS_LOGIN:
                AppHelper.openLogin(12, null, this, true);
                return;
            case OTHER_ACCOUNT:
                ExpiryBase.showMessage(this, StringResources.get(this, "pro.buy.otherAccount"), MessageLevel.ERROR);
                return;
            case PENDING:
                ExpiryBase.showMessage(this, StringResources.get(this, "pro.wx.checkUnavailable"), MessageLevel.INFO);
                return;
            case FAILED:
                ExpiryBase.showMessage(this, StringResources.get(this, "pro.buy.failed"), MessageLevel.ERROR);
                return;
            default:
                // CANCELLED and DEFERRED need no message.
        }
    }

    private void reportTrialStatus(ServiceState status) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (status == ServiceState.STARTED) {
            rebuildPage();
        } else {
            ExpiryBase.showMessage(this, StringResources.get(this, status == ServiceState.UNAVAILABLE ? "pro.wx.unavailable" : "pro.buy.failed"), MessageLevel.ERROR);
        }
    }

    /** Draws the page again from the cached entitlement, the purchase panel and the speed rows. */
    public void rebuildPage() {
        LinearLayout page = this.content;
        page.removeAllViews();
        LinearLayout header = new LinearLayout(this);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = text(StringResources.get(this, "pro.badge"), 22, true);
        header.addView(title, new LinearLayout.LayoutParams(0, -2, 1));
        TextView close = text(StringResources.get(this, "common.close"), 15, false);
        close.setOnClickListener(new XBProClickListener(this, 2));
        header.addView(close);
        page.addView(header);

        JSONObject view = EntitlementManager.INSTANCE.cachedView(this);
        if (EntitlementManager.INSTANCE.isProActive(this) && view != null) {
            String line = StringResources.get(this, "pro.badge");
            if (!view.isNull("expiresAt")) {
                line = line + " · " + DateFormat.getDateInstance().format(new Date(view.optLong("expiresAt")));
            } else {
                line = line + " · " + StringResources.get(this, "pro.wx.noteLifetime");
            }
            addBelow(page, text(line, 15, false), 12);
        }

        TextView check = text(StringResources.get(this, "pro.wx.checkPayment"), 15, false);
        check.setTextColor(Color.parseColor(this.dark ? "#6FE8BE" : "#128F66"));
        check.setAlpha(this.fetchInFlight ? 0.5f : 1f);
        check.setOnClickListener(new XBProClickListener(this, 1));
        addBelow(page, check, 12);

        if (this.ctaBar != null) {
            View panel = this.ctaBar.container;
            ViewParent parent = panel.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(panel);
            }
            this.ctaBar.rebuildViews();
            addBelow(page, panel, 16);
        }

        if (this.speedSamples != null && !this.speedSamples.isEmpty()) {
            if (this.speedIndex >= this.speedSamples.size()) {
                this.speedIndex = 0;
            }
            boolean wide = getResources().getConfiguration().smallestScreenWidthDp >= 600;
            LinearLayout section = buildSpeedSection(StringResources.get(this, "pro.refresh.title"), this instanceof XBProCardActivity, wide);
            this.speedSection = section;
            addBelow(page, section, 24);
        }
    }

    /** The free and pro spacing of the selected sample, with one chip per sample to switch. */
    public LinearLayout buildSpeedSection(String title, boolean compact, boolean wide) {
        LinearLayout section = new LinearLayout(this);
        section.setOrientation(LinearLayout.VERTICAL);
        section.addView(text(title, compact ? 16 : 18, true));
        List samples = this.speedSamples;
        LinearLayout chips = new LinearLayout(this);
        chips.setOrientation(wide ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        LayoutRefresher refresher = new LayoutRefresher(this, compact, wide, title);
        boolean zh = !WidgetHelpers.isEnglish(this);
        for (int i = 0; i < samples.size(); i++) {
            Map sample = (Map) samples.get(i);
            TextView chip = text(String.valueOf(sample.get(zh ? "zh" : "en")), 14, i == this.speedIndex);
            chip.setAlpha(i == this.speedIndex ? 1f : 0.6f);
            final int index = i;
            chip.setOnClickListener(v -> refresher.invoke(index));
            int gap = (int) (8 * this.density);
            chip.setPadding(0, gap, gap * 2, gap);
            chips.addView(chip);
        }
        section.addView(chips);
        Map selected = (Map) samples.get(this.speedIndex);
        int proSeconds = ((Number) selected.get("proSeconds")).intValue();
        int freeSeconds = ((Number) selected.get("freeSeconds")).intValue();
        section.addView(text(String.format(StringResources.get(this, "pro.refresh.lead"), spacing(proSeconds)), 14, false));
        section.addView(text(StringResources.get(this, "pro.refresh.rowFree") + "  " + spacing(freeSeconds), 15, false));
        section.addView(text(StringResources.get(this, "pro.refresh.rowPro") + "  " + spacing(proSeconds), 15, true));
        section.addView(text(StringResources.get(this, "pro.refresh.manual"), 13, false));
        return section;
    }

    private static String spacing(int seconds) {
        if (seconds < 60) {
            return seconds + "s";
        }
        return seconds % 60 == 0 ? (seconds / 60) + "min" : (seconds / 60) + "min " + (seconds % 60) + "s";
    }

    private int pageColor() {
        return Color.parseColor(this.dark ? "#0E1116" : "#F6F7F9");
    }

    private TextView text(String value, float size, boolean bold) {
        TextView tv = new TextView(this);
        tv.setText(value);
        tv.setTextSize(size);
        tv.setTextColor(Color.parseColor(this.dark ? "#F3F4F6" : "#0E1116"));
        if (bold) {
            tv.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return tv;
    }

    private void addBelow(LinearLayout page, View view, int topDp) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.topMargin = (int) (topDp * this.density);
        page.addView(view, params);
    }
}
