/*
 * Builds the login screen into the given container each time a() runs, clearing the container
 * first. It stacks a title, an optional subtitle and a consent row whose checkbox is tied to the
 * sign-in buttons. Below these come Google, GitHub and WeChat buttons, whose presence and order
 * depend on the region test and on whether WeChat is installed. A waiting row follows, and when
 * showQr is set, a divider and a QR entry row. Every size goes through a DpScaler built from
 * scale.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import login.TaskQueueRunnable;

public final class LoginScreenBuilder implements L4.a_2 {
    public final LinearLayout container;
    public final Activity activity;
    public final boolean isDark;
    /**
     * When true, the subtitle is left out.
     */
    public final boolean compact;
    public final boolean showQr;
    /**
     * Multiplier for every dp size and for the top padding.
     */
    public final float scale;
    /**
     * mainRef and sideRef are used only to build the SceneUpdateAction for the QR row.
     */
    public final M4.r_2 mainRef;
    public final M4.r_2 sideRef;

    public LoginScreenBuilder(LinearLayout container, Activity activity, boolean isDark, boolean compact, boolean showQr, float scale, M4.r_2 mainRef, M4.r_2 sideRef) {
        this.container = container;
        this.activity = activity;
        this.isDark = isDark;
        this.compact = compact;
        this.showQr = showQr;
        this.scale = scale;
        this.mainRef = mainRef;
        this.sideRef = sideRef;
    }

    @Override
    public final Object a() {
        SceneUpdateAction sceneUpdateAction;
        LinearLayout container = this.container;
        // Clearing first stops repeated calls from stacking a second copy of the screen.
        container.removeAllViews();
        // Only the top padding changes: 28 times scale, truncated. A scale of 2.5 gives 70 px, and
        // the other sides keep their values.
        container.setPadding(container.getPaddingLeft(), (int) (Integer.valueOf(28).floatValue() * this.scale), container.getPaddingRight(), container.getPaddingBottom());
        DpScaler dpScaler = new DpScaler(this.scale, 1);
        Activity activity = this.activity;
        boolean isDark = this.isDark;
        // The QR action is built only when showQr is set. A null here later skips the divider and
        // the QR row.
        if (this.showQr) {
            sceneUpdateAction = new SceneUpdateAction(container, activity, isDark, this.mainRef, this.scale, this.sideRef);
        } else {
            sceneUpdateAction = null;
        }
        TextView titleView = new TextView(activity);
        titleView.setText(StringResources.getString(activity, "login.title"));
        titleView.setTextSize(20.0f);
        android.graphics.Typeface typeface = titleView.getTypeface();
        titleView.setTypeface(typeface, Typeface.BOLD);
        titleView.setTextColor(ThemeColors.titleColor(isDark));
        titleView.setGravity(Gravity.CENTER);
        titleView.setLayoutParams(AppHelper.marginParams(((Number) dpScaler.g(8)).intValue()));
        container.addView(titleView);
        if (!this.compact) {
            TextView subtitleView = new TextView(activity);
            subtitleView.setText(StringResources.getString(activity, "login.subtitle"));
            subtitleView.setTextSize(13.0f);
            subtitleView.setTextColor(ThemeColors.subtitleColor(isDark));
            subtitleView.setGravity(Gravity.CENTER);
            subtitleView.setLayoutParams(AppHelper.marginParams(((Number) dpScaler.g(8)).intValue()));
            container.addView(subtitleView);
        }
        ImageView checkbox = new ImageView(activity);
        // Shared agreed flag. The checkbox image, the toggle listener and the TaskUiAction all
        // receive this same object.
        M4.m_2 agreed = new M4.m_2();
        AppHelper.bindImage(checkbox, agreed, activity, dpScaler, isDark);
        SpannableStringBuilder consentText = new SpannableStringBuilder();
        consentText.append((CharSequence) StringResources.getString(activity, "login.consentPrefix"));
        String termsLabel = StringResources.getString(activity, "login.terms");
        // Each span start is taken before its label is appended and the end after it. With a
        // 10-character prefix and a 5-character label, the span covers 10 to 15. Flag 33 is
        // SPAN_EXCLUSIVE_EXCLUSIVE, so text appended next to a span is not linked.
        int termsStart = consentText.length();
        consentText.append((CharSequence) termsLabel);
        consentText.setSpan(new LinkSpan(activity, "https://docs.example/terms", isDark, 0), termsStart, consentText.length(), 33);
        consentText.append((CharSequence) StringResources.getString(activity, "login.consentAnd"));
        String privacyLabel = StringResources.getString(activity, "login.privacy");
        int privacyStart = consentText.length();
        consentText.append((CharSequence) privacyLabel);
        consentText.setSpan(new LinkSpan(activity, "https://docs.example/privacy", isDark, 0), privacyStart, consentText.length(), 33);
        LinearLayout consentRow = new LinearLayout(activity);
        consentRow.setOrientation(0);
        consentRow.setGravity(Gravity.TOP);
        consentRow.setLayoutParams(AppHelper.marginParams(((Number) dpScaler.g(20)).intValue()));
        LinearLayout.LayoutParams checkboxParams = new LinearLayout.LayoutParams(((Number) dpScaler.g(20)).intValue(), ((Number) dpScaler.g(20)).intValue());
        // Moves the checkbox down by one scaled unit against the top of the text.
        checkboxParams.topMargin = ((Number) dpScaler.g((Number) 1)).intValue();
        consentRow.addView(checkbox, checkboxParams);
        TextView consentView = new TextView(activity);
        consentView.setText(consentText);
        consentView.setTextSize(13.0f);
        consentView.setTextColor(ThemeColors.subtitleColor(isDark));
        // LinkMovementMethod makes the link spans respond to taps.
        consentView.setMovementMethod(LinkMovementMethod.getInstance());
        // Width 0 with weight 1 gives the consent text all the width left after the checkbox and
        // its margin, so the text wraps instead of running past the row.
        LinearLayout.LayoutParams consentParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
        consentParams.leftMargin = ((Number) dpScaler.g(8)).intValue();
        consentRow.addView(consentView, consentParams);
        container.addView(consentRow);
        TextView waitingView = new TextView(activity);
        waitingView.setText(StringResources.getString(activity, "login.waiting"));
        waitingView.setTextSize(12.5f);
        waitingView.setTextColor(ThemeColors.subtitleColor(isDark));
        waitingView.setGravity(Gravity.CENTER);
        ProgressRingView progressRingView = new ProgressRingView(activity, 14.0f);
        // The waiting row uses INVISIBLE, which keeps its space so the layout does
        // not shift when it appears.
        progressRingView.setVisibility(View.GONE);
        LinearLayout waitingRow = LayoutUtils.createGravityLayout(activity, 0, 17);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(((Number) dpScaler.g(14)).intValue(), ((Number) dpScaler.g(14)).intValue());
        progressParams.setMarginEnd(((Number) dpScaler.g(6)).intValue());
        waitingRow.addView(progressRingView, progressParams);
        waitingRow.addView(waitingView);
        waitingRow.setVisibility(View.INVISIBLE);
        waitingRow.setLayoutParams(AppHelper.marginParams(((Number) dpScaler.g(14)).intValue()));
        // The holder, not its current value, is handed to the WeChat action. Its field a starts as
        // a HoursBunch and is replaced with the TaskUiAction near the end of this method.
        M4.r_2 buttonsAction = new M4.r_2();
        buttonsAction.a = new HoursBunch(5);
        boolean isCn = M4.j_2.a(null, "cn");
        FrameLayout googleButton;
        String region;
        // region is "cn" only when neither comparison holds. In that case Google is omitted and
        // GitHub moves below WeChat.
        if (!isCn && !M4.j_2.a(null, "overseas")) {
            region = "cn";
        } else {
            region = null;
        }
        boolean cnRegion = M4.j_2.a(region, "cn");
        if (cnRegion) {
            googleButton = null;
        } else {
            String googleLabel = StringResources.getString(activity, "login.google");
            // The two OAuth actions get the same waiting text and row and differ only in the last
            // argument: 0 for the Google button, 1 for GitHub.
            OAuthLoginAction googleAction = new OAuthLoginAction(waitingView, activity, waitingRow, 0);
            googleButton = AppHelper.createProviderButton(activity, isDark, dpScaler, "google", googleLabel, googleAction);
        }
        String githubLabel = StringResources.getString(activity, "login.github");
        OAuthLoginAction githubAction = new OAuthLoginAction(waitingView, activity, waitingRow, 1);
        FrameLayout githubButton = AppHelper.createProviderButton(activity, isDark, dpScaler, "github", githubLabel, githubAction);
        if (googleButton != null) {
            LinearLayout.LayoutParams googleParams = AppHelper.marginParams(((Number) dpScaler.g(20)).intValue());
            googleParams.height = ((Number) dpScaler.g(50)).intValue();
            googleButton.setLayoutParams(googleParams);
        }
        // The top margin is 20 for the first button in the stack and 12 for a button that follows
        // another. GitHub is first only when Google is absent.
        LinearLayout.LayoutParams githubParams = AppHelper.marginParams(((Number) dpScaler.g((Number) (googleButton == null ? 20 : 12))).intValue());
        githubParams.height = ((Number) dpScaler.g(50)).intValue();
        githubButton.setLayoutParams(githubParams);
        if (googleButton != null) {
            container.addView(googleButton);
        }
        String regionAgain;
        // Repeats the region test. When it yields "cn", GitHub is added after WeChat instead of
        // here.
        if (!M4.j_2.a(null, "cn") && !M4.j_2.a(null, "overseas")) {
            regionAgain = "cn";
        } else {
            regionAgain = null;
        }
        boolean githubLast = M4.j_2.a(regionAgain, "cn");
        if (!githubLast) {
            container.addView(githubButton);
        }
        FrameLayout wechatButton;
        // The WeChat button exists only when WeChat is installed. Its action also gets the
        // progress ring and the buttonsAction holder, which the OAuth actions do not.
        if (WeChatAuth.INSTANCE.isWeChatInstalled(activity)) {
            String wechatLabel = StringResources.getString(activity, "login.wechat");
            TaskQueueRunnable wechatAction = new TaskQueueRunnable(waitingView, activity, progressRingView, waitingRow, buttonsAction);
            wechatButton = AppHelper.createProviderButton(activity, isDark, dpScaler, "wechat", wechatLabel, wechatAction);
        } else {
            wechatButton = null;
        }
        if (wechatButton != null) {
            // With Google absent and GitHub moved last, WeChat leads the stack and gets 20;
            // otherwise it gets 12.
            LinearLayout.LayoutParams wechatParams = AppHelper.marginParams(((Number) dpScaler.g((Number) (githubLast && googleButton == null ? 20 : 12))).intValue());
            wechatParams.height = ((Number) dpScaler.g(50)).intValue();
            wechatButton.setLayoutParams(wechatParams);
            container.addView(wechatButton);
        }
        if (githubLast) {
            // GitHub's params are replaced because its position changed. It gets 20 only when
            // neither WeChat nor Google comes before it.
            LinearLayout.LayoutParams lastGithubParams = AppHelper.marginParams(((Number) dpScaler.g((Number) (wechatButton == null && googleButton == null ? 20 : 12))).intValue());
            lastGithubParams.height = ((Number) dpScaler.g(50)).intValue();
            githubButton.setLayoutParams(lastGithubParams);
            container.addView(githubButton);
        }
        // The waiting row sits below the buttons in every layout.
        container.addView(waitingRow);
        if (sceneUpdateAction != null) {
            View divider = new View(activity);
            divider.setBackgroundColor(ThemeColors.dividerColor(isDark));
            LinearLayout.LayoutParams dividerParams = AppHelper.marginParams(((Number) dpScaler.g(14)).intValue());
            // Clamped to at least 1 so the hairline never collapses to zero height at small
            // scales.
            dividerParams.height = Math.max(1, ((Number) dpScaler.g(Float.valueOf(0.5f))).intValue());
            divider.setLayoutParams(dividerParams);
            container.addView(divider);
            LinearLayout qrRow = new LinearLayout(activity);
            qrRow.setOrientation(0);
            qrRow.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams qrRowParams = AppHelper.marginParams(((Number) dpScaler.g(6)).intValue());
            qrRowParams.height = ((Number) dpScaler.g(44)).intValue();
            qrRow.setLayoutParams(qrRowParams);
            qrRow.setClickable(true);
            // A tap anywhere on the row runs the QR scene action through ClickDispatcher with code
            // 5.
            qrRow.setOnClickListener(new ClickDispatcher(5, sceneUpdateAction));
            ImageView qrIcon = new ImageView(activity);
            qrIcon.setScaleType(ImageView.ScaleType.CENTER);
            qrIcon.setImageBitmap(WidgetHelpers.createIconBitmap(activity, "qr-code", ((Number) dpScaler.g(18)).intValue(), ThemeColors.accentColor(isDark)));
            LinearLayout.LayoutParams qrIconParams = new LinearLayout.LayoutParams(((Number) dpScaler.g(18)).intValue(), ((Number) dpScaler.g(18)).intValue());
            qrIconParams.rightMargin = ((Number) dpScaler.g(8)).intValue();
            qrRow.addView(qrIcon, qrIconParams);
            TextView qrLabel = new TextView(activity);
            qrLabel.setText(StringResources.getString(activity, "qr.showEntry"));
            qrLabel.setTextSize(14.0f);
            android.graphics.Typeface qrTypeface = qrLabel.getTypeface();
            qrLabel.setTypeface(qrTypeface, Typeface.BOLD);
            qrLabel.setTextColor(ThemeColors.accentColor(isDark));
            qrRow.addView(qrLabel);
            container.addView(qrRow);
        }
        // The buttons start disabled. The Google and WeChat buttons may be null here.
        AppHelper.setButtonsEnabled(googleButton, githubButton, wechatButton, false);
        // Set only after every button exists, replacing the placeholder in the holder.
        buttonsAction.a = new TaskUiAction(agreed, googleButton, githubButton, wechatButton, 2);
        // The listener gets the agreed flag, the checkbox and all three buttons, so both the
        // checkbox image and the button state can be changed from one place.
        ToggleClickListener2 toggleClickListener2 = new ToggleClickListener2(agreed, checkbox, activity, dpScaler, isDark, googleButton, githubButton, wechatButton);
        checkbox.setOnClickListener(toggleClickListener2);
        // The same listener is set on the checkbox and on its row, so both act on the one agreed
        // flag.
        consentRow.setOnClickListener(toggleClickListener2);
        return x4.u_2.a;
    }
}
