/*
 * Builds a scrollable settings page entirely in code. It holds a state card with the number of
 * placed widgets and the soonest upcoming refresh, a card of three refresh intervals with a check
 * on the stored one, a card of background, battery and autostart rows, and numbered maker-specific
 * steps under a fixed header bar. onCreate assembles every view and keeps the few that change in
 * fields. refreshSummary, updateFrequencyChecks, updateBackgroundRestriction and
 * updateStateIndicator later rewrite only those fields. On resume and on gaining window focus the
 * page re-reads state and hands mainHandler to WidgetHelpers.scheduleBatteryCheck, and onPause
 * empties that handler.
 */
package cn.dalvovel.xbundleapp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.support.BaseDecoder;
import app.ui.ActionClickListener;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class WidgetPowerActivity extends Activity {
    /** Read by its helpers (PowerAction, ActionClickListener, CallbackDispatcher) before they touch the screen. */
    public static final int ZERO_FLAG = 0, stateVersion = 0, requestCode = 0, classFlag = 0;
    /**
     * Same value as ViewGroup.LayoutParams.MATCH_PARENT, used wherever a width or height should
     * fill the parent.
     */
    public final int matchParent = -1;
    /**
     * Same value as ViewGroup.LayoutParams.WRAP_CONTENT.
     */
    public final int wrapContent = -2;
    /**
     * Pixels per dp. It stays 1.0 until onCreate reads the display metrics, so any size computed
     * before that would be unscaled.
     */
    public float density = 1.0f;
    /**
     * Bound to the main looper in the constructor, so anything posted to it runs on the UI thread.
     * It is the handler given to scheduleBatteryCheck and the one cleared in onPause.
     */
    public final Handler mainHandler;
    /**
     * The views from here down to fastestText are rewritten by the update methods. They stay null
     * until onCreate builds them, which is why every update method null-checks them.
     */
    public View batteryDot;
    public TextView batteryStatusText;
    public TextView bgStatusText;
    public TextView bgDescText;
    public View bgDot;
    public TextView placedCountText;
    public TextView fastestText;
    /**
     * Maps refresh minutes (Integer keys) to the check ImageView of that interval's row. Insertion
     * order follows the interval array.
     */
    public final LinkedHashMap checkIcons = new LinkedHashMap();

    public WidgetPowerActivity() {
        Looper looper = Looper.getMainLooper();
        this.mainHandler = new Handler(looper);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before the setContentView call at the end of this
        // method.
        requestWindowFeature(1);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        SystemBarStyler.applyTransparentSystemBars(this, null, 6);
        // Density must be read before any of the dp-based sizes below are computed.
        this.density = getResources().getDisplayMetrics().density;
        // Both stores are initialised here, before onResume calls refreshSummary, which reads
        // DashboardStore.getAllItems and BundleRepo.findWidget.
        DashboardStore.init(this);
        BundleRepo.init(this);
        // darkNow is sampled once and reused for colors picked directly in this method. The
        // create* helpers call isDarkMode themselves each time.
        boolean darkNow = isDarkMode();
        // Height of the header bar's content area below the status bar, 52 dp.
        int topBarHeight = (int) (52.0f * this.density);
        LinearLayout pageLayout = new LinearLayout(this);
        pageLayout.setOrientation(1);
        int padH = (int) (this.density * 16.0f);
        // The top padding pushes the scrolled content below the header, which is later laid over
        // the scroll view in the same FrameLayout. It is the status bar plus 52 dp plus a 12 dp
        // gap; at density 2 with a 48 px status bar that is 48 + 104 + 24 = 176 px.
        int contentTop = getStatusBarHeight() + topBarHeight + ((int) (12.0f * this.density));
        pageLayout.setPadding(padH, contentTop, (int) (16.0f * this.density), (int) (32.0f * this.density));
        View stateHeader = createSectionHeader("widget.power.sectionState");
        pageLayout.addView(stateHeader);
        LinearLayout stateCard = createCard();
        // placedCountText and fastestText start empty and are kept in fields so refreshSummary can
        // fill them on resume.
        this.placedCountText = createValueText();
        String lPlaced = StringResources.get(this, "widget.power.placed");
        String str = lPlaced;
        TextView textView = this.placedCountText;
        View placedRow = createValueRow(textView, str);
        stateCard.addView(placedRow);
        View dividerOne = createDivider();
        stateCard.addView(dividerOne);
        this.fastestText = createValueText();
        String lFastest = StringResources.get(this, "widget.power.fastest");
        String str2 = lFastest;
        TextView textView2 = this.fastestText;
        View fastestRow = createValueRow(textView2, str2);
        stateCard.addView(fastestRow);
        pageLayout.addView(stateCard);
        View freqHeader = createSectionHeader("widget.freq.section");
        pageLayout.addView(freqHeader);
        LinearLayout freqCard = createCard();
        // Cleared so the map holds only this build's check icons, because updateFrequencyChecks
        // walks every entry.
        this.checkIcons.clear();
        // Label keys paired with the minutes 1, 5 and 15. The key fetched per row becomes part of
        // the widget.freq.<key> and widget.freq.<key>Desc string keys.
        Pair[] freqPairs = {new Pair(1, "standard"), new Pair(5, "balanced"), new Pair(15, "saver")};
        Map freqLabels = y4.w_2.H0(freqPairs);
        int[] refreshIntervals = WidgetRefreshScheduler.REFRESH_INTERVALS_MIN;
        int freqLoopIndex = 0;
        // The loop reads exactly three entries. REFRESH_INTERVALS_MIN must therefore hold at least
        // three, and only its first three get rows.
        while (freqLoopIndex < 3) {
            int freqMin = refreshIntervals[freqLoopIndex];
            // Every row but the first is preceded by a divider, so three rows get two dividers.
            boolean freqFirst = freqLoopIndex == 0;
            if (!freqFirst) {
                View freqDivider = createDivider();
                freqCard.addView(freqDivider);
            }
            String freqKey = (String) y4.w_2.C0(freqMin, freqLabels);
            boolean freqDark = isDarkMode();
            LinearLayout freqRow = new LinearLayout(this);
            freqRow.setOrientation(0);
            freqRow.setGravity(Gravity.CENTER_VERTICAL);
            int freqPadH = (int) (this.density * 16.0f);
            int freqPadV = (int) (this.density * 12.0f);
            freqRow.setPadding(freqPadH, freqPadV, freqPadH, freqPadV);
            freqRow.setClickable(true);
            // Each row's click listener is built with that row's own minutes value.
            freqRow.setOnClickListener(new ActionClickListener(this, freqMin, 5));
            LinearLayout freqTextWrap = new LinearLayout(this);
            freqTextWrap.setOrientation(1);
            // Width 0 with weight 1 lets the text column take all the width the check icon leaves.
            LinearLayout.LayoutParams freqTextParams = new LinearLayout.LayoutParams(0, this.wrapContent, 1.0f);
            freqTextWrap.setLayoutParams(freqTextParams);
            TextView freqTitle = new TextView(this);
            int freqIsDark = freqDark ? 1 : 0;
            String freqLabel = freqKey;
            Object[] freqFormatArgs = {Integer.valueOf(freqMin)};
            // The title is the interval's label, a middle dot, then widget.power.everyMin
            // formatted with the minutes. For 15 that gives "<label> · <everyMin filled with 15>".
            String freqResult = String.format(StringResources.get(this, "widget.power.everyMin"), Arrays.copyOf(freqFormatArgs, freqFormatArgs.length));
            freqTitle.setText(StringResources.get(this, "widget.freq." + freqLabel) + " · " + freqResult);
            freqTitle.setTextColor(Color.parseColor(freqIsDark != 0 ? "#F3F4F6" : "#0E1116"));
            freqTitle.setTextSize(16.0f);
            freqTextWrap.addView(freqTitle);
            TextView freqDesc = new TextView(this);
            freqDesc.setText(StringResources.get(this, "widget.freq." + freqLabel + "Desc"));
            freqDesc.setTextColor(Color.parseColor(freqIsDark != 0 ? "#8E939B" : "#6B7280"));
            freqDesc.setTextSize(12.0f);
            freqDesc.setPadding(0, (int) (this.density * 3.0f), 0, 0);
            freqTextWrap.addView(freqDesc);
            freqRow.addView(freqTextWrap);
            ImageView freqCheck = new ImageView(this);
            String checkIconName = "check";
            Context checkCtx = freqCheck.getContext();
            // The bitmap is drawn at 20 dp, matching its 20 dp layout slot below, so it is not
            // rescaled.
            int checkPx = (int) (this.density * 20.0f);
            String checkColorHex = freqDark ? "#6FE8BE" : "#128F66";
            Bitmap checkBmp = WidgetHelpers.createIconBitmap(checkCtx, checkIconName, checkPx, Color.parseColor(checkColorHex));
            freqCheck.setImageBitmap(checkBmp);
            int freqCheckW = (int) (this.density * 20.0f);
            int freqCheckH = (int) (this.density * 20.0f);
            LinearLayout.LayoutParams freqCheckParams = new LinearLayout.LayoutParams(freqCheckW, freqCheckH);
            int freqCheckMarginLeft = (int) (this.density * 8.0f);
            freqCheckParams.leftMargin = freqCheckMarginLeft;
            freqCheck.setLayoutParams(freqCheckParams);
            // Keyed by minutes so updateFrequencyChecks can compare each key with the stored
            // refresh minutes.
            this.checkIcons.put(Integer.valueOf(freqMin), freqCheck);
            freqRow.addView(freqCheck);
            freqCard.addView(freqRow);
            freqLoopIndex++;
        }
        pageLayout.addView(freqCard);
        TextView freqNote = new TextView(this);
        String noteText = StringResources.get(this, "widget.freq.note");
        freqNote.setText(noteText);
        String noteColorHex = darkNow ? "#8E939B" : "#6B7280";
        freqNote.setTextColor(Color.parseColor(noteColorHex));
        freqNote.setTextSize(12.0f);
        freqNote.setLineSpacing(this.density * 4.0f, 1.0f);
        int noteSidePad = (int) (4.0f * this.density);
        int noteTopPad = (int) (8.0f * this.density);
        freqNote.setPadding(noteSidePad, noteTopPad, noteSidePad, 0);
        pageLayout.addView(freqNote);
        // Runs after the loop, so every check icon is already in checkIcons and the right
        // visibility applies from the first frame.
        updateFrequencyChecks();
        View limitsHeader = createSectionHeader("widget.power.sectionLimits");
        pageLayout.addView(limitsHeader);
        LinearLayout limitsCard = createCard();
        // bgDot and bgStatusText are kept in fields because updateBackgroundRestriction repaints
        // them on resume and on focus.
        this.bgDot = new View(this);
        this.bgStatusText = createValueText();
        View bgIndicatorDot = this.bgDot;
        String lBg = "widget.power.bg";
        String bgLabel = StringResources.get(this, lBg);
        // The background row starts with an empty description. The view is handed to
        // bgDescCallback inside createRow.
        String bgDesc = "";
        TextView bgStatusView = this.bgStatusText;
        WidgetPowerCallback bgDescCallback = new WidgetPowerCallback(this, 1);
        PowerAction bgClick = new PowerAction(this, 0);
        View bgRow = createRow(bgIndicatorDot, bgLabel, bgDesc, bgStatusView, bgDescCallback, bgClick);
        limitsCard.addView(bgRow);
        View bgDivider = createDivider();
        limitsCard.addView(bgDivider);
        // Called as soon as the background row's dot and status exist, so they get their first
        // color and text. It touches none of the battery views built below.
        updateBackgroundRestriction();
        // batteryDot gets no background here. Within this class, its color and batteryStatusText's
        // text are set only by updateStateIndicator.
        this.batteryDot = new View(this);
        this.batteryStatusText = createValueText();
        View batteryIndicatorDot = this.batteryDot;
        String lBattery = "widget.power.battery";
        String batteryLabel = StringResources.get(this, lBattery);
        String lBatteryDesc = "widget.power.batteryDesc";
        String batteryDesc = StringResources.get(this, lBatteryDesc);
        TextView batteryStatusView = this.batteryStatusText;
        IndexedCallback batDescCallback = new IndexedCallback(22);
        int darkNowInt = darkNow ? 1 : 0;
        PowerAction batClick = new PowerAction(this, 1);
        View batRow = createRow(batteryIndicatorDot, batteryLabel, batteryDesc, batteryStatusView, batDescCallback, batClick);
        limitsCard.addView(batRow);
        View batDivider = createDivider();
        limitsCard.addView(batDivider);
        // The autostart row is fixed: its dot uses the muted color and its status is always
        // widget.power.stateUnknown. No method here changes either later.
        View autoStartDot = new View(this);
        GradientDrawable unknownDot = createDot(Color.parseColor(darkNow ? "#8E939B" : "#6B7280"));
        autoStartDot.setBackground(unknownDot);
        String autoStartLabel = StringResources.get(this, "widget.power.autostart");
        String autoStartDesc = StringResources.get(this, "widget.power.autostartDesc");
        TextView autoStartStatus = createValueText();
        autoStartStatus.setText(StringResources.get(this, "widget.power.stateUnknown"));
        autoStartStatus.setTextColor(Color.parseColor(darkNowInt != 0 ? "#8E939B" : "#6B7280"));
        IndexedCallback autoDescCallback = new IndexedCallback(22);
        PowerAction autoClick = new PowerAction(this, 2);
        View autoRow = createRow(autoStartDot, autoStartLabel, autoStartDesc, autoStartStatus, autoDescCallback, autoClick);
        limitsCard.addView(autoRow);
        pageLayout.addView(limitsCard);
        String manufacturerRaw = Build.MANUFACTURER;
        String manufacturer = manufacturerRaw.toLowerCase(Locale.ROOT);
        // Map the device maker to the key of its brand-specific instructions
        String brandKey = "huawei";
        // Each test passes the lowercased maker and one name to U4.r_2.z0. Because brandKey is set
        // just before each nested test, the first pair that passes keeps its key. The order tried
        // is huawei/honor, xiaomi/redmi, oppo/realme, vivo/iqoo, samsung, then meizu, and generic
        // remains when every test fails.
        if (!U4.r_2.z0(manufacturer, "huawei", false) && !U4.r_2.z0(manufacturer, "honor", false)) {
            brandKey = "xiaomi";
            if (!U4.r_2.z0(manufacturer, "xiaomi", false) && !U4.r_2.z0(manufacturer, "redmi", false)) {
                brandKey = "oppo";
                if (!U4.r_2.z0(manufacturer, "oppo", false) && !U4.r_2.z0(manufacturer, "realme", false)) {
                    brandKey = "vivo";
                    if (!U4.r_2.z0(manufacturer, "vivo", false) && !U4.r_2.z0(manufacturer, "iqoo", false)) {
                        brandKey = "samsung";
                        if (!U4.r_2.z0(manufacturer, "samsung", false)) {
                            brandKey = "meizu";
                            if (!U4.r_2.z0(manufacturer, "meizu", false)) {
                                brandKey = "generic";
                            }
                        }
                    }
                }
            }
        }
        // The steps text key is widget.power.brand.<brandKey>, for example
        // widget.power.brand.generic for an unmatched maker.
        String brandBody = StringResources.get(this, "widget.power.brand.".concat(brandKey));
        String[] brandDelimiters = new String[]{"\n"};
        // The body and a single newline delimiter are handed to U4.r_2.U0, and each resulting
        // element is treated as a String.
        Iterable brandLinesSplit = U4.r_2.U0(brandBody, brandDelimiters, 0, 6);
        ArrayList brandLinesFiltered = new ArrayList();
        for (Object brandLineObj : brandLinesSplit) {
            String brandLineStr = (String) brandLineObj;
            // Lines for which U4.r_2.J0 returns true are dropped, so the numbering below counts
            // only the kept lines.
            boolean brandLineBlank = U4.r_2.J0(brandLineStr);
            if (brandLineBlank) continue;
            brandLinesFiltered.add(brandLineObj);
        }
        String lSectionBrand = "widget.power.sectionBrand";
        View brandSectionHeader = createSectionHeader(lSectionBrand);
        pageLayout.addView(brandSectionHeader);
        TextView brandMakerLabel = new TextView(this);
        String lBrandOf = "widget.power.brandOf";
        String brandOfRaw = StringResources.get(this, lBrandOf);
        // The caption shows Build.MANUFACTURER as reported, not the lowercased copy used for
        // matching.
        Object[] brandOfArgs = {Build.MANUFACTURER};
        String brandMakerText = String.format(brandOfRaw, Arrays.copyOf(brandOfArgs, brandOfArgs.length));
        brandMakerLabel.setText(brandMakerText);
        String brandMakerColor = darkNowInt != 0 ? "#8E939B" : "#6B7280";
        brandMakerLabel.setTextColor(Color.parseColor(brandMakerColor));
        brandMakerLabel.setTextSize(12.0f);
        int brandMakerLeft = (int) (this.density * 4.0f);
        int brandMakerBottom = (int) (this.density * 6.0f);
        brandMakerLabel.setPadding(brandMakerLeft, 0, 0, brandMakerBottom);
        pageLayout.addView(brandMakerLabel);
        LinearLayout brandCard = createCard();
        int paddingH = (int) (this.density * 16.0f);
        int paddingV = (int) (this.density * 12.0f);
        // Padding is set on this card because createCard adds none, while the other cards rely on
        // each row's own padding.
        brandCard.setPadding(paddingH, paddingV, paddingH, paddingV);
        int brandLineIndex = 0;
        for (Object brandLineRaw : brandLinesFiltered) {
            // Numbers start at 1: kept lines "a", "b" and "c" show as 1., 2. and 3.
            int brandLineNumber = brandLineIndex + 1;
            // If the counter wrapped past Integer.MAX_VALUE it turns negative, and
            // CollectionsKt.throwIndexOverflow throws instead of numbering wrongly.
            if (brandLineIndex < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            String itemText = (String) brandLineRaw;
            LinearLayout brandItemRow = new LinearLayout(this);
            brandItemRow.setOrientation(0);
            int itemVerticalPad = (int) (this.density * 5.0f);
            brandItemRow.setPadding(0, itemVerticalPad, 0, itemVerticalPad);
            TextView brandItemNumber = new TextView(this);
            brandItemNumber.setText(brandLineNumber + ".");
            String numberColorHex = isDarkMode() ? "#6FE8BE" : "#128F66";
            brandItemNumber.setTextColor(Color.parseColor(numberColorHex));
            brandItemNumber.setTextSize(14.0f);
            Typeface numberTypeface = brandItemNumber.getTypeface();
            boolean brandBold = true;
            brandItemNumber.setTypeface(numberTypeface, brandBold ? 1 : 0);
            // A fixed 20 dp number column keeps every step's text starting at the same x position.
            int brandItemNumberWidth = (int) (this.density * 20.0f);
            int brandItemNumberHeight = this.wrapContent;
            LinearLayout.LayoutParams brandItemNumberParams = new LinearLayout.LayoutParams(brandItemNumberWidth, brandItemNumberHeight);
            brandItemNumber.setLayoutParams(brandItemNumberParams);
            brandItemRow.addView(brandItemNumber);
            TextView brandItemText = new TextView(this);
            brandItemText.setText(itemText);
            String brandTextColor = isDarkMode() ? "#F3F4F6" : "#0E1116";
            brandItemText.setTextColor(Color.parseColor(brandTextColor));
            brandItemText.setTextSize(14.0f);
            brandItemText.setLineSpacing(this.density * 3.0f, 1.0f);
            LinearLayout.LayoutParams brandItemTextParams = new LinearLayout.LayoutParams(0, this.wrapContent, 1.0f);
            brandItemText.setLayoutParams(brandItemTextParams);
            brandItemRow.addView(brandItemText);
            brandCard.addView(brandItemRow);
            // The index advances to the number just shown, ready for the next line.
            brandLineIndex = brandLineNumber;
        }
        pageLayout.addView(brandCard);
        TextView whyLabel = new TextView(this);
        String whyRaw = StringResources.get(this, "widget.power.why");
        whyLabel.setText(whyRaw);
        String whyColor = darkNowInt != 0 ? "#8E939B" : "#6B7280";
        whyLabel.setTextColor(Color.parseColor(whyColor));
        whyLabel.setTextSize(12.0f);
        whyLabel.setLineSpacing(this.density * 4.0f, 1.0f);
        int whyHorzSidePad = (int) (this.density * 4.0f);
        int whyVertTopPad = (int) (this.density * 18.0f);
        whyLabel.setPadding(whyHorzSidePad, whyVertTopPad, whyHorzSidePad, 0);
        pageLayout.addView(whyLabel);
        // The header is built last but sits above the scroll view, because it is added to the
        // frame after it.
        LinearLayout headerBar = new LinearLayout(this);
        headerBar.setOrientation(0);
        headerBar.setGravity(Gravity.CENTER_VERTICAL);
        String headerBgColor = darkNowInt != 0 ? "#0B0C0E" : "#F5F6F8";
        headerBar.setBackgroundColor(Color.parseColor(headerBgColor));
        int headerHPad = (int) (this.density * 12.0f);
        int headerTopPad = getStatusBarHeight();
        int headerContentHPad = (int) (this.density * 16.0f);
        // Top padding equal to the status bar height puts the back button and title below the
        // status bar, while the bar's background still fills behind it.
        headerBar.setPadding(headerHPad, headerTopPad, headerContentHPad, 0);
        // The total height is the status bar plus 52 dp, and gravity TOP pins the bar to the
        // frame's top edge.
        int headerHeight = getStatusBarHeight() + topBarHeight;
        FrameLayout.LayoutParams headerBarParams = new FrameLayout.LayoutParams(this.matchParent, headerHeight);
        ((FrameLayout.LayoutParams) headerBarParams).gravity = Gravity.TOP;
        headerBar.setLayoutParams(headerBarParams);
        ImageView backButton = new ImageView(this);
        String backIconName = "caret-left";
        Context backCtx = backButton.getContext();
        int backIconSize = (int) (this.density * 24.0f);
        String backTintHex = darkNowInt != 0 ? "#F3F4F6" : "#0E1116";
        Bitmap backBmp = WidgetHelpers.createIconBitmap(backCtx, backIconName, backIconSize, Color.parseColor(backTintHex));
        backButton.setImageBitmap(backBmp);
        int backW = (int) (this.density * 24.0f);
        int backH = (int) (this.density * 24.0f);
        LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(backW, backH);
        backButton.setLayoutParams(backParams);
        backButton.setClickable(true);
        backButton.setOnClickListener(new IndexedClickListener(21, this));
        headerBar.addView(backButton);
        TextView titleLabel = new TextView(this);
        String lPageTitle = "widget.power.pageTitle";
        String titleText = StringResources.get(this, lPageTitle);
        titleLabel.setText(titleText);
        titleLabel.setTextSize(20.0f);
        String titleColorHex = darkNowInt != 0 ? "#F3F4F6" : "#0E1116";
        titleLabel.setTextColor(Color.parseColor(titleColorHex));
        Typeface titleTypeface = titleLabel.getTypeface();
        titleLabel.setTypeface(titleTypeface, Typeface.BOLD);
        int titleL = (int) (this.density * 10.0f);
        int titleT = 0;
        int titleR = 0;
        int titleB = 0;
        titleLabel.setPadding(titleL, titleT, titleR, titleB);
        headerBar.addView(titleLabel);
        FrameLayout rootFrame = new FrameLayout(this);
        String rootBgColor = darkNowInt != 0 ? "#0B0C0E" : "#F5F6F8";
        rootFrame.setBackgroundColor(Color.parseColor(rootBgColor));
        ScrollView pageScroll = new ScrollView(this);
        pageScroll.addView(pageLayout);
        int scrollViewWidth = this.matchParent;
        int scrollViewHeight = this.matchParent;
        FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(scrollViewWidth, scrollViewHeight);
        rootFrame.addView(pageScroll, scrollParams);
        // Added after the scroll view, so FrameLayout draws it on top. The earlier top padding of
        // pageLayout keeps the first section from starting underneath it.
        rootFrame.addView(headerBar);
        View rootView = rootFrame;
        setContentView(rootView);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The summary and the background state are re-read on every resume, not only at creation,
        // so the page shows current values when the user returns.
        refreshSummary();
        updateBackgroundRestriction();
        WidgetPowerCallback confirmed = new WidgetPowerCallback(this, 0);
        Handler handler = this.mainHandler;
        Context context = this;
        // The WidgetPowerCallback built with 0 is scheduled together with mainHandler. Anything
        // queued on that handler is removed again in onPause.
        WidgetHelpers.scheduleBatteryCheck(context, handler, confirmed);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Passing null drops every pending callback and message on mainHandler, so nothing queued
        // through it runs while the page is paused.
        this.mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFlag) {
        super.onWindowFocusChanged(hasFlag);
        // Losing focus does nothing. Gaining it repeats the background check and schedules another
        // battery check with a WidgetPowerCallback built with 2.
        if (!hasFlag) return;
        updateBackgroundRestriction();
        WidgetPowerCallback confirmed = new WidgetPowerCallback(this, 2);
        Handler handler = this.mainHandler;
        Context context = this;
        WidgetHelpers.scheduleBatteryCheck(context, handler, confirmed);
    }

    /**
     * Counts the placed widgets and finds the shortest wait until any of them refreshes, then
     * writes both results. For each bound widget id it follows a chain: the _widget_bind
     * preferences (id to dashboard item key), the matching DashItem, its ref, the BundleRepo
     * widget and that widget's refresh map. A widget missing any link is skipped for the wait but
     * still counted.
     */
    public final void refreshSummary() {
        int placedCount;
        Long fastestMs = null;
        List boundWidgets = WidgetRefreshScheduler.getWidgetIds(this);
        // With no bound widgets, placedCount is 0 and fastestMs stays null, so the texts show
        // placedNone and a dash.
        boolean noBoundWidgets = boundWidgets.isEmpty();
        if (!noBoundWidgets) {
            List items = DashboardStore.getAllItems();
            long nowMs = System.currentTimeMillis();
            List boundWidgetsList = boundWidgets;
            Long nearestIntervalMs = null;
            for (Object boundWidgetObj : boundWidgetsList) {
                // Each entry is a Pair whose first value is the widget id.
                int appWidgetId = ((Number) ((Pair) boundWidgetObj).getFirst()).intValue();
                // The _widget_bind preferences hold, under the widget id as a string, the key of
                // the dashboard item placed in that widget.
                android.content.SharedPreferences prefs = getSharedPreferences("_widget_bind", 0);
                String idKey = String.valueOf(appWidgetId);
                String dashItemKey = prefs.getString(idKey, null);
                if (dashItemKey == null) continue;
                DashItem matchedItem = null;
                // Linear search: the first item whose key() equals the stored key is used.
                for (Object itemObj : items) {
                    DashItem dashItem = (DashItem) itemObj;
                    boolean keyMatches = Intrinsics.areEqual(dashItem.key(), dashItemKey);
                    if (!keyMatches) continue;
                    matchedItem = (DashItem) itemObj;
                    break;
                }
                if (matchedItem == null) {
                    continue;
                }
                String bundleWidgetKey = matchedItem.ref;
                if (bundleWidgetKey == null) {
                    continue;
                }
                WidgetMeta widgetMeta = BundleRepo.findWidget(bundleWidgetKey);
                if (widgetMeta != null) {
                    Map refreshSchedule = widgetMeta.refresh;
                    if (refreshSchedule == null) {
                        continue;
                    }
                    // The next trigger time comes from the widget's refresh map, the current time
                    // and the app-wide refresh interval. Subtracting nowMs gives the wait until
                    // that widget's next refresh.
                    long nextTriggerMs = IntervalSchedule.nextTriggerTime(refreshSchedule, nowMs, WidgetRefreshScheduler.getRefreshIntervalMillis(this));
                    long intervalMs = nextTriggerMs - nowMs;
                    long computedInterval = intervalMs;
                    // Keeps the smallest wait. A later widget replaces it only when strictly
                    // shorter, so ties keep the earlier one; waits of 300000, 60000 and 60000
                    // leave the second widget's 60000.
                    if (nearestIntervalMs != null) {
                        boolean isShorterInterval = computedInterval < nearestIntervalMs.longValue();
                        if (!isShorterInterval) {
                            continue;
                        }
                    }
                    nearestIntervalMs = Long.valueOf(intervalMs);
                }
            }
            // This is the size of the whole bound list, including widgets skipped above.
            placedCount = boundWidgetsList.size();
            fastestMs = nearestIntervalMs;
        } else {
            placedCount = 0;
        }
        PlacementStat stat = new PlacementStat(placedCount, fastestMs);
        TextView placedCountTextView = this.placedCountText;
        if (placedCountTextView != null) {
            int placedCountValue = stat.placed;
            boolean isZeroPlacement = placedCountValue == 0;
            String placedText;
            // A count of zero uses widget.power.placedNone; any other count fills
            // widget.power.placedN, for example with 3.
            if (isZeroPlacement) {
                String noPlacementResource = "widget.power.placedNone";
                placedText = StringResources.get(this, noPlacementResource);
            } else {
                String placedResourceKey = "widget.power.placedN";
                String placedTemplate = StringResources.get(this, placedResourceKey);
                Object[] placedFormatArgs = {Integer.valueOf(placedCountValue)};
                placedText = String.format(placedTemplate, Arrays.copyOf(placedFormatArgs, placedFormatArgs.length));
            }
            placedCountTextView.setText(placedText);
        }
        TextView fastestTextView = this.fastestText;
        if (fastestTextView == null) {
            return;
        }
        // The dash stays when no widget produced a wait.
        String fastestDisplayText = "—";
        Number fastestIntervalMs = stat.fastestMs;
        if (fastestIntervalMs != null) {
            // Milliseconds are truncated to whole seconds, then rawSeconds and 1 go through
            // BaseDecoder.maxLong to give displaySeconds.
            long rawSeconds = fastestIntervalMs.longValue() / 1000;
            long displaySeconds = BaseDecoder.maxLong(rawSeconds, 1L);
            // The unit is chosen from displaySeconds: under 60 shows seconds, under 3600 whole
            // minutes, otherwise whole hours. Integer division truncates, so 150 s shows 2 minutes
            // and 5400 s shows 1 hour.
            boolean isUnderOneMinute = displaySeconds < 60;
            if (isUnderOneMinute) {
                String everySecondKey = "widget.power.everySec";
                String everySecondTemplate = StringResources.get(this, everySecondKey);
                Object[] secondFormatArgs = {Long.valueOf(displaySeconds)};
                fastestDisplayText = String.format(everySecondTemplate, Arrays.copyOf(secondFormatArgs, secondFormatArgs.length));
            } else {
                boolean isUnderOneHour = displaySeconds < 3600;
                if (isUnderOneHour) {
                    String everyMinuteKey = "widget.power.everyMin";
                    String everyMinuteTemplate = StringResources.get(this, everyMinuteKey);
                    Object[] minuteFormatArgs = {Long.valueOf(displaySeconds / 60)};
                    fastestDisplayText = String.format(everyMinuteTemplate, Arrays.copyOf(minuteFormatArgs, minuteFormatArgs.length));
                } else {
                    String everyHourKey = "widget.power.everyHour";
                    String everyHourTemplate = StringResources.get(this, everyHourKey);
                    Object[] hourFormatArgs = {Long.valueOf(displaySeconds / 3600)};
                    fastestDisplayText = String.format(everyHourTemplate, Arrays.copyOf(hourFormatArgs, hourFormatArgs.length));
                }
            }
        }
        fastestTextView.setText(fastestDisplayText);
    }

    /**
     * Reads the stored refresh minutes from WidgetRefreshScheduler and shows only the check icon
     * keyed by those minutes. onCreate calls it once, after filling checkIcons.
     */
    public final void updateFrequencyChecks() {
        int selectedIntervalMinutes = WidgetRefreshScheduler.getRefreshMinutes(this);
        for (Map.Entry checkEntry : (Set<Map.Entry>) this.checkIcons.entrySet()) {
            int intervalKey = ((Number) checkEntry.getKey()).intValue();
            ImageView checkIcon = (ImageView) checkEntry.getValue();
            boolean isSelected = intervalKey == selectedIntervalMinutes;
            // Hidden icons keep their 20dp slot so row text does
            // not shift. If the stored minutes match no row, every check is hidden.
            int visibilityValue = isSelected ? View.VISIBLE : View.INVISIBLE;
            checkIcon.setVisibility(visibilityValue);
        }
    }

    /**
     * Asks WidgetHelpers.isBackgroundRestricted2 once and drives the dot, status text and
     * description from that single result. Restricted uses one color pair and the bgRestricted
     * texts; otherwise the accent pair and the bgAllowed/bgDescOk texts are used. Each view is
     * null-checked, so calling this before a view exists just skips it.
     */
    public final void updateBackgroundRestriction() {
        boolean darkNow = isDarkMode();
        boolean restricted = WidgetHelpers.isBackgroundRestricted2(this);
        View dot = this.bgDot;
        if (dot != null) {
            int colorValue;
            if (restricted) {
                String restrictedColorHex = darkNow ? "#FF453A" : "#FF3B30";
                colorValue = Color.parseColor(restrictedColorHex);
            } else {
                String allowedColorHex = darkNow ? "#6FE8BE" : "#128F66";
                colorValue = Color.parseColor(allowedColorHex);
            }
            android.graphics.drawable.Drawable indicatorColor_ = createDot(colorValue);
            dot.setBackground(indicatorColor_);
        }
        TextView statusText = this.bgStatusText;
        if (statusText != null) {
            String statusResourceKey = restricted ? "widget.power.bgRestricted" : "widget.power.bgAllowed";
            // The status text uses the same color as the dot.
            int statusColor = restricted ? Color.parseColor(darkNow ? "#FF453A" : "#FF3B30") :
                    Color.parseColor(darkNow ? "#6FE8BE" : "#128F66");
            statusText.setText(StringResources.get(this, statusResourceKey));
            statusText.setTextColor(statusColor);
        }
        TextView descText = this.bgDescText;
        if (descText != null) {
            String descResourceKey = restricted ? "widget.power.bgDescRestricted" : "widget.power.bgDescOk";
            descText.setText(StringResources.get(this, descResourceKey));
        }
    }

    /**
     * Battery counterpart that takes its state from the argument. allowed gives the accent color
     * and widget.power.stateOn; otherwise the muted description color and widget.power.stateOff.
     * Views not yet built are skipped.
     */
    public final void updateStateIndicator(boolean allowed) {
        boolean darkNow = isDarkMode();
        View dot = this.batteryDot;
        if (dot != null) {
            int cursorColor;
            if (allowed) {
                String allowedHex = darkNow ? "#6FE8BE" : "#128F66";
                cursorColor = Color.parseColor(allowedHex);
            } else {
                String dimmedHex = darkNow ? "#8E939B" : "#6B7280";
                cursorColor = Color.parseColor(dimmedHex);
            }
            android.graphics.drawable.Drawable dotDrawable = createDot(cursorColor);
            dot.setBackground(dotDrawable);
        }
        TextView batteryTextView = this.batteryStatusText;
        if (batteryTextView == null) return;
        String batteryStateKey = allowed ? "widget.power.stateOn" : "widget.power.stateOff";
        int resolvedBatteryStateColor = allowed ? Color.parseColor(darkNow ? "#6FE8BE" : "#128F66") :
                Color.parseColor(darkNow ? "#8E939B" : "#6B7280");
        batteryTextView.setText(StringResources.get(this, batteryStateKey));
        batteryTextView.setTextColor(resolvedBatteryStateColor);
    }

    /**
     * Returns a vertical container with a 12 dp rounded background in the theme's card color. It
     * has no padding, so rows bring their own.
     */
    public final LinearLayout createCard() {
        LinearLayout cardContainer = new LinearLayout(this);
        cardContainer.setOrientation(1);
        GradientDrawable roundedBg = new GradientDrawable();
        float cornerPx = 12 * this.density;
        roundedBg.setCornerRadius(cornerPx);
        String cardColorHex = isDarkMode() ? "#15171A" : "#FFFFFF";
        roundedBg.setColor(Color.parseColor(cardColorHex));
        cardContainer.setBackground(roundedBg);
        return cardContainer;
    }

    /**
     * True only when ThemeColors.themeMode returns exactly "dark"; any other value counts as
     * light.
     */
    public final boolean isDarkMode() {
        return ThemeColors.themeMode(this).equals("dark");
    }

    /**
     * Returns a GradientDrawable filled with colorValue, with an intrinsic size of 8 dp on each
     * side, for example 16 px at density 2. createRow also lays the indicator out at 8 dp.
     */
    public final android.graphics.drawable.GradientDrawable createDot(int colorValue) {
        int dotColor = colorValue;
        GradientDrawable dotDrawable = new GradientDrawable();
        dotDrawable.setShape(1);
        dotDrawable.setColor(dotColor);
        int dotRadius = 8;
        int dotPx = (int) (dotRadius * this.density);
        int dotPxSecond = (int) (dotRadius * this.density);
        dotDrawable.setSize(dotPx, dotPxSecond);
        return dotDrawable;
    }

    /**
     * The parameter is a string key, not display text; it is resolved through StringResources. The
     * 14 dp top padding separates consecutive sections.
     */
    public final TextView createSectionHeader(String headerText) {
        String stringResourceKey = headerText;
        TextView headerTextView = new TextView(this);
        String headerLabel = StringResources.get(this, stringResourceKey);
        headerTextView.setText(headerLabel);
        String headerColorHex = isDarkMode() ? "#8E939B" : "#6B7280";
        headerTextView.setTextColor(Color.parseColor(headerColorHex));
        headerTextView.setTextSize(13.0f);
        int headerPadLeft = (int) (4 * this.density);
        int headerPadTop = (int) (14 * this.density);
        int headerPadBottom = (int) (6 * this.density);
        headerTextView.setPadding(headerPadLeft, headerPadTop, 0, headerPadBottom);
        return headerTextView;
    }

    /**
     * Builds one tappable status row: the indicator, a weighted title and description column, the
     * trailing status view, and a caret. The caller keeps indicatorView and trailingTextView when
     * it needs to update them later.
     */
    public final LinearLayout createRow(
            android.view.View indicatorView, String titleLabel, String descLabel,
            TextView trailingTextView, L4.l_2 descTextCallback,
            L4.a_2 onClickAction) {
        boolean darkNow = isDarkMode();
        LinearLayout rowContainer = new LinearLayout(this);
        rowContainer.setOrientation(0);
        rowContainer.setGravity(Gravity.CENTER_VERTICAL);
        int horizontalPad = (int) (16 * this.density);
        int verticalPad = (int) (13 * this.density);
        rowContainer.setPadding(horizontalPad, verticalPad, horizontalPad, verticalPad);
        rowContainer.setClickable(true);
        // The whole row is clickable, with onClickAction wrapped in a RunnableClickListener built
        // with 18.
        rowContainer.setOnClickListener(new RunnableClickListener(onClickAction, 18));
        int indicatorSize = (int) (8 * this.density);
        LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
        // The indicator is laid out at 8 by 8 dp whatever its own size.
        rowContainer.addView(indicatorView, indicatorParams);
        LinearLayout textColumn = new LinearLayout(this);
        textColumn.setOrientation(1);
        int textPadLeft = (int) (14 * this.density);
        int textPadRight = (int) (8 * this.density);
        textColumn.setPadding(textPadLeft, 0, textPadRight, 0);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, this.wrapContent, 1.0f);
        textColumn.setLayoutParams(textParams);
        TextView titleTextView = new TextView(this);
        titleTextView.setText(titleLabel);
        titleTextView.setTextColor(Color.parseColor(darkNow ? "#F3F4F6" : "#0E1116"));
        titleTextView.setTextSize(16.0f);
        textColumn.addView(titleTextView);
        TextView descTextView = new TextView(this);
        descTextView.setText(descLabel);
        descTextView.setTextColor(Color.parseColor(darkNow ? "#8E939B" : "#6B7280"));
        descTextView.setTextSize(12.0f);
        descTextView.setLineSpacing(this.density * 3, 1.0f);
        descTextView.setPadding(0, (int) (3 * this.density), 0, 0);
        // descTextCallback.g receives the description view after its defaults are set and before
        // it is attached to the column.
        descTextCallback.g(descTextView);
        textColumn.addView(descTextView);
        rowContainer.addView(textColumn);
        rowContainer.addView(trailingTextView);
        ImageView arrowIcon = new ImageView(this);
        String iconResourceName = "caret-left";
        Context iconContext = arrowIcon.getContext();
        int iconSize = (int) (18 * this.density);
        String iconColorHex = darkNow ? "#8E939B" : "#6B7280";
        Bitmap iconBitmap = WidgetHelpers.createIconBitmap(iconContext, iconResourceName,
                iconSize, Color.parseColor(iconColorHex));
        arrowIcon.setImageBitmap(iconBitmap);
        // A scale of -1 mirrors the caret-left bitmap horizontally, so the row arrow faces the
        // opposite way from the header's back button.
        arrowIcon.setScaleX(-1.0f);
        int arrowSize = (int) (18 * this.density);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(arrowSize, arrowSize);
        int arrowMarginLeft = (int) (4 * this.density);
        arrowParams.leftMargin = arrowMarginLeft;
        arrowIcon.setLayoutParams(arrowParams);
        rowContainer.addView(arrowIcon);
        return rowContainer;
    }

    /**
     * The label takes all remaining width through its weight, and the value view passed in is
     * placed at the end at its own size.
     */
    public final LinearLayout createValueRow(TextView valueTextView, String labelText) {
        boolean darkNow = isDarkMode();
        LinearLayout rowContainer = new LinearLayout(this);
        rowContainer.setOrientation(0);
        rowContainer.setGravity(Gravity.CENTER_VERTICAL);
        int horizontalPad = (int) (16 * this.density);
        int verticalPad = (int) (13 * this.density);
        rowContainer.setPadding(horizontalPad, verticalPad, horizontalPad, verticalPad);
        TextView labelTextView = new TextView(this);
        labelTextView.setText(labelText);
        int rowTextSize = 16;
        labelTextView.setTextColor(Color.parseColor(darkNow ? "#F3F4F6" : "#0E1116"));
        labelTextView.setTextSize((float) rowTextSize);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(0, this.wrapContent, 1.0f);
        labelTextView.setLayoutParams(labelParams);
        rowContainer.addView(labelTextView);
        rowContainer.addView(valueTextView);
        return rowContainer;
    }

    public final android.view.View createDivider() {
        View dividerView = new View(this);
        String dividerColorHex = isDarkMode() ? "#262A31" : "#E4E7EC";
        dividerView.setBackgroundColor(Color.parseColor(dividerColorHex));
        // A hairline of half a dp, floored at 1 px: at density 1 the cast gives 0, so 1 px is
        // used; at density 3 it gives 1 px.
        int dividerHeight = Math.max(1, (int) (0.5f * this.density));
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(this.matchParent, dividerHeight);
        // Indented 16 dp to line up with the rows' text padding.
        int dividerLeftMargin = (int) (16 * this.density);
        dividerParams.leftMargin = dividerLeftMargin;
        dividerView.setLayoutParams(dividerParams);
        return dividerView;
    }

    /**
     * Reads the platform's status_bar_height dimension. getIdentifier returns 0 when it is
     * missing, and then 24 dp is used, for example 66 px at density 2.75. Density is read from the
     * display metrics here rather than the density field, so the result is right even before
     * onCreate sets that field.
     */
    public final int getStatusBarHeight() {
        Resources resources = getResources();
        String resourceName = "status_bar_height";
        String resourceType = "dimen";
        String packageName = "android";
        int resourceId = resources.getIdentifier(resourceName, resourceType, packageName);
        boolean hasResource = resourceId > 0;
        int statusBarHeight;
        if (hasResource) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            return statusBarHeight;
        }
        int fallbackDp = 24;
        float resourceDensity = getResources().getDisplayMetrics().density;
        statusBarHeight = (int) (fallbackDp * resourceDensity);
        return statusBarHeight;
    }

    /**
     * Shared style for the trailing value and status texts. Their content is filled in later by
     * the update methods or by the caller.
     */
    public final TextView createValueText() {
        TextView valueTextView = new TextView(this);
        int valueTextSize = 15;
        valueTextView.setTextSize((float) valueTextSize);
        String valueColorHex = isDarkMode() ? "#8E939B" : "#6B7280";
        valueTextView.setTextColor(Color.parseColor(valueColorHex));
        return valueTextView;
    }
}
