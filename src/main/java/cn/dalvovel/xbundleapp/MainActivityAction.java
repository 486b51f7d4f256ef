/*
 * Runs one dashboard action on a MainActivity, picked by an integer id fixed at construction, when
 * the Kotlin Function0 callback is invoked. invoke first checks six ids in an if chain and then
 * switches over the rest. Each branch does one of these: starts another activity, opens a page or
 * URL, shows a dialog or sheet, changes the theme or language, or enters source edit mode. Every
 * branch returns Unit.INSTANCE. Any id that no branch names falls through to the default, which
 * sets the red theme tint.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;
import kotlin.text.StringsKt;
import app.widget.HashMix;

import java.util.List;

/* Runs one of the dashboard actions of MainActivity, chosen by the action id. */
public final class MainActivityAction implements Function0 {
    /**
     * Picks the branch invoke runs. The constructor does not check it, so any int is accepted, and
     * an id with no branch reaches the default.
     */
    public final int action;
    /**
     * Used as the Context for intents and views, and as the holder of the editing state that case
     * 0 changes.
     */
    public final MainActivity activity;

    public MainActivityAction(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        int i = this.action;
        if (i == 4) {
            boolean watchActive = MainActivity.watchActive;
            Context ctx = this.activity;
            ctx.startActivity(new Intent(ctx, XBNavGrantsActivity.class));
            return Unit.INSTANCE;
        }
        if (i == 11) {
            boolean watchActive = MainActivity.watchActive;
            MainActivity ctx = this.activity;
            CoroutineScope routeScope = HomeNavigator.scope;
            // A help bundle registered under "help" is preferred and is opened through
            // HomeNavigator with an empty string. The external page is used only when findBundle
            // returns null.
            BundleInfo helpBundle = BundleRegistry.findBundle("help");
            if (helpBundle == null) {
                // The language suffix comes from a case-sensitive prefix test on the locale, since
                // ignoreCase is false. For example "zh-CN" gives "zh", while "en-US" and "ZH" both
                // give "en".
                String helpUrl = HashMix.concat("https://app.example/help?lang=",
                        !StringsKt.startsWith(I18nUtils.getLocale(ctx), "zh", false) ? "en" : "zh", "");
                ExternalNavigator navigator = ExternalNavigator.INSTANCE;
                ExternalNavigator.openInternalPage(ctx, helpUrl, "help");
            } else {
                CoroutineScope openerScope = HomeNavigator.scope;
                HomeNavigator.openHome(ctx, helpBundle, "");
            }
            return Unit.INSTANCE;
        }
        if (i == 7) {
            boolean watchActive = MainActivity.watchActive;
            Context ctx = this.activity;
            ctx.startActivity(new Intent(ctx, WidgetPowerActivity.class));
            return Unit.INSTANCE;
        }
        if (i == 8) {
            boolean watchActive = MainActivity.watchActive;
            Context ctx = this.activity;
            ctx.startActivity(new Intent(ctx, BackupActivity.class));
            return Unit.INSTANCE;
        }
        if (i == 9) {
            boolean watchActive = MainActivity.watchActive;
            Context ctx = this.activity;
            ctx.startActivity(new Intent(ctx, SyncActivity.class));
            return Unit.INSTANCE;
        }
        if (i == 13) {
            boolean watchActive = MainActivity.watchActive;
            Context ctx = this.activity;
            ctx.startActivity(new Intent(ctx, XBWishesActivity.class));
            return Unit.INSTANCE;
        }
        switch (i) {
            case 0: {
                MainActivity mainActivity = this.activity;
                // Enters edit mode with an empty selection. editing is set, selectedIds is cleared
                // and selectionMode is turned off before updateSelection(false) and the panel
                // refresh run, so both see the cleared state.
                mainActivity.editing = true;
                mainActivity.selectedIds.clear();
                mainActivity.selectionMode = false;
                mainActivity.updateSelection(false);
                SourceListRenderer sourceListRenderer = mainActivity.sourcesPanel;
                if (sourceListRenderer != null) {
                    sourceListRenderer.refresh();
                }
                // The bottom bar is built only on the first entry and then cached in fadeView.
                // Later entries reuse the same view and never add a second bar to the content
                // frame.
                if (mainActivity.fadeView == null) {
                    ViewGroup content = (FrameLayout) mainActivity.findViewById(android.R.id.content);
                    // Density turns dp values into pixels. At density 2.0 the elevation and the
                    // side padding are 40 px and the vertical padding is 28 px. The casts to int
                    // truncate, so 20 dp at density 2.625 gives 52 px.
                    float scale = mainActivity.getResources().getDisplayMetrics().density;
                    LinearLayout linearLayout = new LinearLayout(mainActivity);
                    linearLayout.setOrientation(0);
                    linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                    linearLayout.setBackgroundColor(Color.parseColor(mainActivity.isDarkMode() ? "#20232A" : "#FFFFFF"));
                    float elevation = 20 * scale;
                    int hPad = (int) elevation;
                    int vPad = (int) (14 * scale);
                    // The platform navigation bar height is looked up by resource name.
                    // getIdentifier returns 0 when no such resource exists, and the extra bottom
                    // padding is then 0. With a 96 px bar and 28 px vertical padding, the bottom
                    // padding is 124 px, which keeps the buttons above the navigation bar.
                    int resourceId = mainActivity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                    int navPad = resourceId > 0 ? mainActivity.getResources().getDimensionPixelSize(resourceId) : 0;
                    linearLayout.setPadding(hPad, vPad, hPad, navPad + vPad);
                    // The height -2 is wrap-content. Gravity BOTTOM pins the bar to the bottom of
                    // the content frame, where it overlays the activity's layout.
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mainActivity.matchParent, -2);
                    lp.gravity = Gravity.BOTTOM;
                    linearLayout.setLayoutParams(lp);
                    linearLayout.setElevation(elevation);
                    linearLayout.setTag("srcEditBar");
                    TextView tvCancel = new TextView(mainActivity);
                    tvCancel.setText(I18n.text(mainActivity, "common.cancel"));
                    tvCancel.setTextSize(16.0f);
                    tvCancel.setTextColor(mainActivity.primaryTextColor());
                    // Each of the three buttons has width 0 and weight 1, so they split the row
                    // into equal thirds whatever their text length.
                    tvCancel.setLayoutParams(new LinearLayout.LayoutParams(0, mainActivity.wrapContent, 1.0f));
                    // The three buttons share one listener class and differ only by the id passed
                    // in: 0 for cancel, 1 for delete and 2 for done.
                    tvCancel.setOnClickListener(new DashboardClickListener(mainActivity, 0));
                    linearLayout.addView(tvCancel);
                    TextView srcDeleteBtn = new TextView(mainActivity);
                    srcDeleteBtn.setText(I18n.text(mainActivity, "edit.deleteSelected"));
                    srcDeleteBtn.setTextSize(16.0f);
                    srcDeleteBtn.setGravity(Gravity.CENTER);
                    srcDeleteBtn.setTextColor(Color.parseColor(mainActivity.isDarkMode() ? "#FF453A" : "#FF3B30"));
                    // The delete button starts dimmed. It is stored in deleteButton before
                    // updateDeleteButton is called at the end of this case, so the activity holds
                    // the reference by then.
                    srcDeleteBtn.setAlpha(0.4f);
                    srcDeleteBtn.setLayoutParams(new LinearLayout.LayoutParams(0, mainActivity.wrapContent, 1.0f));
                    srcDeleteBtn.setOnClickListener(new DashboardClickListener(mainActivity, 1));
                    mainActivity.deleteButton = srcDeleteBtn;
                    linearLayout.addView(srcDeleteBtn);
                    TextView tvDone = new TextView(mainActivity);
                    tvDone.setText(I18n.text(mainActivity, "common.done"));
                    tvDone.setTextSize(16.0f);
                    // The text aligns to the end edge and is bold.
                    tvDone.setGravity(Gravity.END);
                    tvDone.setTextColor(Color.parseColor(mainActivity.isDarkMode() ? "#6FE8BE" : "#128F66"));
                    tvDone.setTypeface(tvDone.getTypeface(), Typeface.BOLD);
                    tvDone.setLayoutParams(new LinearLayout.LayoutParams(0, mainActivity.wrapContent, 1.0f));
                    tvDone.setOnClickListener(new DashboardClickListener(mainActivity, 2));
                    linearLayout.addView(tvDone);
                    // Adding the bar to android.R.id.content places it over the whole activity
                    // content, not inside any one panel.
                    content.addView(linearLayout);
                    mainActivity.fadeView = linearLayout;
                }
                // Called on every entry, not only when the bar is first built, and after fadeView
                // has been assigned.
                mainActivity.updateDeleteButton();
                View view = mainActivity.fadeView;
                if (view != null) {
                    // Alpha is reset to 0 before the 220 ms animation, so
                    // the bar fades in on every entry even when it was already showing.
                    view.setVisibility(View.VISIBLE);
                    view.setAlpha(0.0f);
                    view.animate().alpha(1.0f).setDuration(220L).start();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                boolean watchActive = MainActivity.watchActive;
                MainActivity mainActivity = this.activity;
                // Hands MainActivityAction2 with id 8 to AppHelper.runGuarded, together with the
                // activity and the numeric argument 6, and does not run the action here itself.
                AppHelper.runGuarded(6, new MainActivityAction2(mainActivity, 8), mainActivity, false);
                return Unit.INSTANCE;
            }
            case 2: {
                boolean watchActive = MainActivity.watchActive;
                this.activity.setThemeTint(ThemeTint.GREEN);
                return Unit.INSTANCE;
            }
            case 3: {
                boolean watchActive = MainActivity.watchActive;
                List entries = XBCredentialsActivity.credentialModes;
                RenviNiaWidgetHelper.startCredentialsActivity(this.activity, null, null);
                return Unit.INSTANCE;
            }
            case 5: {
                boolean watchActive = MainActivity.watchActive;
                Context ctx = this.activity;
                ctx.startActivity(new Intent(ctx, XBAlertsActivity.class));
                return Unit.INSTANCE;
            }
            case 6: {
                boolean watchActive = MainActivity.watchActive;
                Context ctx = this.activity;
                ctx.startActivity(new Intent(ctx, XBTasksActivity.class));
                return Unit.INSTANCE;
            }
            case 10: {
                boolean watchActive = MainActivity.watchActive;
                // Opens a page through the AppHelper singleton with a null argument and the value
                // 6.
                AppHelper.openPage(AppHelper.INSTANCE, this.activity, null, 6);
                return Unit.INSTANCE;
            }
            case 12: {
                boolean watchActive = MainActivity.watchActive;
                MainActivity mainActivity = this.activity;
                // Shows a sheet whose callback is MainActivityAction2 with id 10. The nulls and 14
                // are passed through unchanged.
                AppHelper.showSheet(mainActivity, null, null, new MainActivityAction2(mainActivity, 10), 14);
                return Unit.INSTANCE;
            }
            case 14: {
                boolean watchActive = MainActivity.watchActive;
                Activity activity = this.activity;
                // A plain-text ACTION_SEND intent carrying a fixed link. It is wrapped in a
                // chooser whose title is the localized "share.chooser" string, so the user always
                // picks the target app.
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("text/plain");
                shareIntent.putExtra("android.intent.extra.TEXT", "https://app.example/?ref=dashboard");
                activity.startActivity(Intent.createChooser(shareIntent, I18n.text(activity, "share.chooser")));
                return Unit.INSTANCE;
            }
            case 15: {
                boolean watchActive = MainActivity.watchActive;
                // Cases 15 to 18 and case 20 each pass a fixed address to activity.openUrl and
                // differ only in that address.
                this.activity.openUrl("https://app.example/terms");
                return Unit.INSTANCE;
            }
            case 16: {
                boolean watchActive = MainActivity.watchActive;
                this.activity.openUrl("https://app.example/privacy");
                return Unit.INSTANCE;
            }
            case 17: {
                boolean watchActive = MainActivity.watchActive;
                this.activity.openUrl("https://app.example/privacy/collected");
                return Unit.INSTANCE;
            }
            case 18: {
                boolean watchActive = MainActivity.watchActive;
                this.activity.openUrl("https://app.example/privacy/sdk");
                return Unit.INSTANCE;
            }
            case 19: {
                boolean watchActive = MainActivity.watchActive;
                MainActivity mainActivity = this.activity;
                Handler handler = DialogViewsKt.mainHandler;
                String title = I18n.text(mainActivity, "mine.privacyRevokeTitle");
                String message = I18n.text(mainActivity, "mine.privacyRevokeMsg");
                String cancelText = I18n.text(mainActivity, "common.cancel");
                String confirmText = I18n.text(mainActivity, "mine.privacyRevokeConfirm");
                // The title, message and both button labels are localized before the dialog is
                // shown. MainActivityAction2 with id 6 is passed as the dialog callback, and the
                // remaining flags and the number are passed as given.
                DialogViewsKt.showConfirmDialog(mainActivity, title, message, cancelText, confirmText, true, false, null, false, null, null, new MainActivityAction2(mainActivity, 6), 1984);
                return Unit.INSTANCE;
            }
            case 20: {
                boolean watchActive = MainActivity.watchActive;
                this.activity.openUrl("https://beian.miit.gov.cn/");
                return Unit.INSTANCE;
            }
            case 21: {
                boolean watchActive = MainActivity.watchActive;
                // Cases 21, 23 and 24 set the theme mode to system, light or dark. Cases 25 to 27
                // choose the language in the same way, and cases 2, 28 and the default choose the
                // tint.
                this.activity.setThemeMode(ThemeMode.SYSTEM);
                return Unit.INSTANCE;
            }
            case 22: {
                boolean watchActive = MainActivity.watchActive;
                // The connection state is read from BundleClient.baseUrl: any non-empty value
                // counts as connected. For example "" starts the scanner, while any set address
                // shows the disconnect dialog.
                boolean connected = BundleClient.baseUrl.length() > 0;
                MainActivity mainActivity = this.activity;
                if (connected) {
                    String connectedTitle = I18n.text(mainActivity, "mine.studio.connectedTitle");
                    String disconnectText = I18n.text(mainActivity, "mine.studio.disconnect");
                    // While connected, an action dialog offers only the disconnect label under the
                    // connected title. MainActivityAction2 with id 15 is passed as its callback.
                    ExpiryBase.showActionDialog(mainActivity, connectedTitle, "", null, disconnectText, true, false, null, new MainActivityAction2(mainActivity, 15), 200);
                } else {
                    Intent intent = new Intent(mainActivity, SyncScanActivity.class);
                    // The scanner is started for a result with both the "unified" and "editor"
                    // extras set to true. Its result comes back to the activity under the
                    // requestEditor request code.
                    mainActivity.startActivityForResult(intent.putExtra("unified", true).putExtra("editor", true), mainActivity.requestEditor);
                }
                return Unit.INSTANCE;
            }
            case 23: {
                boolean watchActive = MainActivity.watchActive;
                this.activity.setThemeMode(ThemeMode.LIGHT);
                return Unit.INSTANCE;
            }
            case 24: {
                boolean watchActive = MainActivity.watchActive;
                this.activity.setThemeMode(ThemeMode.DARK);
                return Unit.INSTANCE;
            }
            case 25: {
                boolean watchActive = MainActivity.watchActive;
                this.activity.setLanguage(LanguageOption.SYSTEM);
                return Unit.INSTANCE;
            }
            case 26: {
                boolean watchActive = MainActivity.watchActive;
                this.activity.setLanguage(LanguageOption.ZH);
                return Unit.INSTANCE;
            }
            case 27: {
                boolean watchActive = MainActivity.watchActive;
                this.activity.setLanguage(LanguageOption.EN);
                return Unit.INSTANCE;
            }
            case 28: {
                boolean watchActive = MainActivity.watchActive;
                this.activity.setThemeTint(ThemeTint.AUTO);
                return Unit.INSTANCE;
            }
            default: {
                // Catches every id that no earlier branch names, such as 29 or -1, and sets the
                // red tint for it instead of doing nothing.
                boolean watchActive = MainActivity.watchActive;
                this.activity.setThemeTint(ThemeTint.RED);
                return Unit.INSTANCE;
            }
        }
    }
}
