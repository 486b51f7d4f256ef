/*
 * Hosts a single bundle page. onCreate reads the bundleId, entry, query and title extras and loads
 * the entry through the bundle's client. It then wraps a scroll view in a refresh layout with a
 * top bar, an optional back button and a nav bar, gives the page map and parsed query to an XPage
 * controller, and launches a RefreshJob on the activity's coroutine scope. A missing bundle id
 * finishes the activity, while a missing entry, unknown bundle or unreadable page shows a plain
 * error view. The controller is bound to this activity on create and resume and unbound on
 * destroy, and pause and resume set its paused flag and manage its delayed task. updateSafeArea
 * writes dp insets into the shared ViewportConfig, and finish goes through card dismissal when a
 * card was opened.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.window.OnBackInvokedDispatcher;

import insets.BottomInsetsListener;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;
import listener.PageRefreshListener;
import receiver.CloseReceiver;
import refresh.RefreshLayout;
import app.expression.TemplateUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class XPageHostActivity extends Activity implements HostContext, FrameLayoutProvider {

    /**
     * Scope for page work, including the initial RefreshJob; onDestroy cancels it, so its jobs
     * stop with the activity.
     */
    public final kotlinx.coroutines.CoroutineScope scope = X4.B_2.d();

    /**
     * Empty until onCreate reads the extra; resolveTitle and getSettings look the bundle up by
     * this id on each call.
     */
    public String bundleId = "";
    public XPage pageController;
    public RefreshLayout refreshLayout;
    public XbPageScrollView scrollView;
    public TopBarView titleBar;
    public FrameLayout backView;
    public FrameLayout statusBarView;
    /**
     * From the declaredTitle extra; resolveTitle uses it only when it is non-null and not blank.
     */
    public String declaredTitle;
    /**
     * The query's title, else its name; null when neither is a String or the chosen one is blank.
     */
    public String pageTitle;
    /**
     * Set by the controller's title-change callback and ranked first by resolveTitle.
     */
    public String navTitle;
    /**
     * Set by closeContainer so that finish adds no back transition of its own and the close
     * animation chosen there applies.
     */
    public boolean closing;
    /**
     * Makes card dismissal start at most once, however often finish is called.
     */
    public boolean finishRequested;

    /**
     * Listens for the close-container broadcast from onCreate until onDestroy unregisters it.
     */
    public final CloseReceiver closeReceiver = new CloseReceiver(5, this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken before any setup and later used as the page clock's base time, so timing covers
        // the whole creation.
        final long t0Native = SystemClock.uptimeMillis();

        // Route the system back gesture (Android 13+) through onBackPressed
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                    this::onBackPressed);
        }

        // statusBarView is still null here, so finish runs the system finish with its own
        // transition before applyCloseTransition.
        if (ContainerSessionUtil.containsSession(this)) {
            finish();
            HomeNavigator.applyCloseTransition(this);
            return;
        }

        // These stores are initialised before findBundle is called below; the density is kept in
        // ExpiryBase for later use.
        DashboardStore.init(this);
        BundleRepo.init(this);
        XDataStore.init(this);
        ExpiryBase.density = getResources().getDisplayMetrics().density;

        String bundleId = getIntent().getStringExtra("bundleId");
        // Only a missing bundle id finishes the activity; the later failures keep it open and show
        // the error view.
        if (bundleId == null) {
            finish();
            return;
        }
        this.bundleId = bundleId;

        String entry = getIntent().getStringExtra("entry");
        if (entry == null) {
            showLoadError();
            return;
        }

        String query = getIntent().getStringExtra("query");
        // A missing query is treated as empty, so both query parses below get a string.
        if (query == null) query = "";

        String decl = getIntent().getStringExtra("declaredTitle");
        this.declaredTitle = decl;

        // Page title from the query: "title", else "name"; blank counts as absent
        {
            Map<String, Object> titleParams = (Map) WidgetHelpers.parseQueryParams(query);
            String t = null;
            Object v;
            v = titleParams.get("title");
            if (v instanceof String) t = (String) v;
            // name is read only when title is absent or not a String; a blank String title such as
            // "  " skips name and leaves pageTitle null.
            if (t == null) {
                v = titleParams.get("name");
                if (v instanceof String) t = (String) v;
            }
            if (t == null || StringsKt.isBlank(t)) t = null;
            this.pageTitle = t;
        }

        BundleInfo bundle = BundleRepo.findBundle(this.bundleId);
        if (bundle == null) {
            showLoadError();
            return;
        }

        Pair<Map<String, Object>, String> loaded = null;
        Object loadResult;
        // Any exception from readEntry is treated as a null result and ends in the error view.
        try { loadResult = bundle.getClient().readEntry(entry); }
        catch (Throwable t) { loadResult = null; }
        Map<String, Object> fullMap = (Map<String, Object>) loadResult;
        if (fullMap != null) {
            // The page needs a root map; without one, loaded stays null and the error view is
            // shown.
            Object rootObj = fullMap.get("root");
            Map<String, Object> root = (rootObj instanceof Map) ? (Map<String, Object>) rootObj : null;
            if (root != null) {
                Object i18nObj = fullMap.get("i18n");
                Map<String, Object> i18n = (i18nObj instanceof Map) ? (Map<String, Object>) i18nObj : null;
                if (i18n != null) {
                    // Copies root before adding the i18n key, so the map from readEntry is not
                    // changed; LinkedHashMap keeps root's key order.
                    Map<String, Object> merged = new LinkedHashMap<>(root);
                    merged.put("__xpagePageI18n", i18n);
                    root = merged;
                }
                Object idObj = fullMap.get("id");
                String fileId = (idObj instanceof String) ? (String) idObj : null;
                // An entry with no String id gets the page id "page".
                if (fileId == null) fileId = "page";
                loaded = new Pair<>(root, fileId);
            }
        }
        if (loaded == null) { showLoadError(); return; }

        Map<String, Object> pageMap = loaded.getFirst();
        String pageId = loaded.getSecond();

        // Register close receiver
        IntentFilter closeFilter = new IntentFilter("cn.dalvovel.xbundleapp.CLOSE_CONTAINER");
        B.f_2.i(this, closeReceiver, closeFilter);

        getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.parseColor(isDarkMode() ? "#0B0C0E" : "#F5F6F8")));

        SystemBarStyler.applyTransparentSystemBars(this, null, 6);

        float density = getResources().getDisplayMetrics().density;

        // Scroll view
        XbPageScrollView sv = new XbPageScrollView(this);
        sv.setFillViewport(true);
        sv.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView = sv;

        // Refresh layout
        RefreshLayout rl = new RefreshLayout(this);
        rl.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rl.setPullListener(new AnimatedCheckView(this, isDarkMode()));
        rl.dragEnabled = true;
        rl.loadMoreEnabled = false;
        // Refresh starts off and is turned on further down once the page map's refresh, depends
        // and events fields are checked.
        rl.refreshEnabled = false;
        // Spinner offset in px is the status bar height plus 48dp, e.g. 72 + 144 = 216 at density
        // 3; updateSafeArea recomputes it.
        rl.progressViewOffset = getStatusBarHeight() + (int) (48 * getResources().getDisplayMetrics().density);
        rl.addView(scrollView);
        rl.refreshListener = new PageRefreshListener(7, this, rl);
        refreshLayout = rl;

        FrameLayout rootLayout = new FrameLayout(this);
        rootLayout.addView(refreshLayout,
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        // TopBar
        boolean home = getIntent().getBooleanExtra("home", false);
        TopBarView tb = new TopBarView(this, isDarkMode(), getStatusBarHeight(), 88);
        // On the home page the top bar cannot go back and no back button is added.
        tb.setCanBack(!home);
        // navTitle is still null here, so the title comes from the query, the declared title or
        // the bundle label.
        tb.setTitle(resolveTitle());
        rootLayout.addView(tb);
        scrollView.setOnScrollY((scrollY) -> tb.applyScroll(scrollY, null));
        titleBar = tb;

        // Back button
        if (!home) {
            boolean dark = isDarkMode();
            // The back button runs closeContainer, which also broadcasts the close intent before
            // finishing.
            rootLayout.addView(AppHelper.createBackButton(getStatusBarHeight(), this::closeContainer, this, dark));
        }

        // Navigation bar: "more" opens the page menu (MenuActionProvider kind 8), "close" closes the container.
        rootLayout.addView(AppHelper.createNavBar(this, isDarkMode(), getStatusBarHeight(), () -> new MenuActionProvider(8, this).a(), this::closeContainer, true));

        // Bottom padding is zero from here, and this zero is the base later passed to
        // BottomInsetsListener.
        scrollView.setPadding(0, 0, 0, 0);
        setContentView(rootLayout);

        if (CardSliderUtil.isCardSupported(this)) {
            // A non-null statusBarView is what getContainer returns and what makes finish dismiss
            // the card instead of finishing directly.
            statusBarView = CardSliderUtil.openCard(this, Color.parseColor(isDarkMode() ? "#0B0C0E" : "#F5F6F8"));
            CardSliderUtil.setupStatusBar(this);
        }

        // Apply background color; a string value may reference query params
        Map<String, Object> queryMap = (Map) WidgetHelpers.parseQueryParams(query);
        Object bgValue = pageMap.get("backgroundColor");
        String bgTemplate = bgValue instanceof String ? (String) bgValue : null;
        Number bgColor = ExpiryBase.parseColor(
                bgTemplate != null ? TemplateUtil.resolveTemplate(bgTemplate, queryMap, null) : bgValue,
                isDarkMode());
        if (bgColor != null) scrollView.setBackgroundColor(bgColor.intValue());

        // Create XPage controller
        XPage page = new XPage(bundle, pageId, pageMap, queryMap);
        // The pid extra becomes the page tag and may be null.
        page.setPageTag(getIntent().getStringExtra("pid"));
        page.navigator = scrollView;
        page.setActivity(this);
        page.setRenderContext(scope);
        page.getClock().baseTime = t0Native;
        // Titles from the page take priority and are applied to the top bar at once.
        page.setOnTitleChange(t -> {
            this.navTitle = t;
            if (titleBar != null) titleBar.setTitle(resolveTitle());
        });
        this.pageController = page;

        // Refresh control. Gate on 'refresh' field, depends chain, or onRefresh event.
        refreshLayout.refreshEnabled =
                !Objects.equals(pageMap.get("refresh"), Boolean.FALSE) &&
                        (pageMap.get("depends") != null ||
                                ((pageMap.get("events") instanceof Map &&
                                        ((Map<?, ?>) pageMap.get("events")).get("onRefresh") != null)));

        // Adjust scrollView bottom padding for nav bar
        int originalPaddingBottom = scrollView.getPaddingBottom();
        N.F_2.l(scrollView, new BottomInsetsListener(originalPaddingBottom, this));

        // Load data
        X4.B_2.v(scope, null, new RefreshJob(page), 3);
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (pageController != null) {
            // The paused flag is set to false here; onResume reposts the delayed task only while
            // it is false.
            pageController.setPaused(false);
            // Removing the pending task keeps it from running while the page is in the background.
            pageController.getUiHandler().removeCallbacks(pageController.getDelayedTask());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (pageController != null) {
            pageController.setActivity(this);
        }
        // Refresh safe area values each time the page comes to the foreground.
        updateSafeArea();
        if (pageController != null) {
            pageController.refreshDueViews();
        }
        // After onPause the flag is false, so each resume posts the task once, delayed by
        // activeDuration().
        if (pageController != null && !pageController.getPaused()) {
            pageController.setPaused(true);
            pageController.postDelayedTask(pageController.activeDuration());
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering can throw when onCreate returned before the receiver was registered.
            unregisterReceiver(closeReceiver);
        } catch (Throwable e) {
            // The receiver may never have been registered.
        }
        // Clears the link only if it still points here, leaving any other activity set on the
        // controller in place.
        if (pageController != null && pageController.getActivity() == this) {
            pageController.setActivity(null);
        }
        kotlinx.coroutines.CoroutineScopeKt.cancel(scope, null);
    }

    @Override
    public final void onBackPressed() {
        // When backView is set, back acts as a click on it; otherwise the default activity back
        // runs.
        if (backView != null) {
            backView.performClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && CardSliderUtil.isCardSupported(this)) {
            CardSliderUtil.setupStatusBar(this);
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateSafeArea();
    }

    public final boolean isDarkMode() {
        // Only the exact string "dark" counts; any other mode is treated as light.
        return ThemeSettings.getThemeMode(this).equals("dark");
    }

    public final int getStatusBarHeight() {
        // In card mode the card's corner radius stands in for the status bar height; otherwise the
        // system dimen is used, falling back to 24dp, e.g. 72 px at density 3.
        if (CardSliderUtil.isCardSupported(this)) {
            return CardSliderUtil.cornerRadius(this);
        }
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) return getResources().getDimensionPixelSize(resourceId);
        return (int) (24 * getResources().getDisplayMetrics().density);
    }

    public final void updateSafeArea() {
        float density = getResources().getDisplayMetrics().density;
        float top, bottom;

        if (CardSliderUtil.isCardSupported(this)) {
            // A card uses fixed insets of 5dp at the top and none at the bottom.
            top = 5f;
            bottom = 0f;
        } else {
            // A 72 px status bar and a 144 px nav bar at density 3 give top 24 and bottom 48 dp,
            // so the content inset is 72 dp top and 72 dp bottom.
            top = getStatusBarHeight() / density;
            int navResId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            int navHeight = navResId > 0 ? getResources().getDimensionPixelSize(navResId) : 0;
            bottom = navHeight / density;
        }

        // contentInset adds the 48dp TopBar and the 24dp NavBar to the safe area
        float topDp = 48f + top;
        float bottomDp = 24f + bottom;

        // plus returns a new map in which these two keys replace earlier values and all other
        // config entries are kept; every value is a double in dp.
        ViewportConfig.config = MapsKt.plus((Map) ViewportConfig.config,
                MapsKt.mapOf(
                        TuplesKt.to("@safeArea",
                                MapsKt.mapOf(
                                        TuplesKt.to("top", (double) top),
                                        TuplesKt.to("right", 0.0),
                                        TuplesKt.to("bottom", (double) bottom),
                                        TuplesKt.to("left", 0.0))),
                        TuplesKt.to("@contentInset",
                                MapsKt.mapOf(
                                        TuplesKt.to("top", (double) topDp),
                                        TuplesKt.to("right", 0.0),
                                        TuplesKt.to("bottom", (double) bottomDp),
                                        TuplesKt.to("left", 0.0)))));

        // Window size in dp: the card size when shown as a card, else the display size
        Pair cardSize = null;
        if (CardSliderUtil.isCardSupported(this)) {
            cardSize = CardSliderUtil.cardSize(this);
        }
        if (cardSize != null) {
            // The card size is in pixels and is divided by density to get dp.
            ViewportConfig.setWindowSize(((Number) cardSize.getFirst()).floatValue() / density,
                    ((Number) cardSize.getSecond()).floatValue() / density);
        } else {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            ViewportConfig.setWindowSize(dm.widthPixels / density, dm.heightPixels / density);
        }

        // Shift pull-to-refresh spinner below TopBar content
        if (refreshLayout != null) {
            refreshLayout.progressViewOffset = getStatusBarHeight() + (int) (48 * getResources().getDisplayMetrics().density);
        }
    }

    /**
     * Title precedence: nav title, query title, non-blank declared title,
     * then the bundle's label, else an empty string.
     */
    public final String resolveTitle() {
        String fromQuery = navTitle;
        if (fromQuery != null) return fromQuery;
        String fromPage = pageTitle;
        if (fromPage != null) return fromPage;
        // pageTitle was already nulled when blank, so only the declared title needs a blank check
        // here.
        String decl = declaredTitle;
        if (decl != null && !StringsKt.isBlank(decl)) return decl;
        // The bundle is looked up again on each call; an unknown id yields "".
        BundleInfo bundle = BundleRepo.findBundle(bundleId);
        String entryTitle = bundle != null ? ExpiryBase.resolveLabel(bundle, this) : null;
        return entryTitle != null ? entryTitle : "";
    }

    @Override
    public final FrameLayout getContainer() {
        // Null unless a card was opened in onCreate.
        return statusBarView;
    }

    private BundleNavigator navigator;

    @Override
    public final BundleInfo getSettings() {
        return BundleRepo.findBundle(bundleId);
    }

    /** The navigator of this page, made on first use. */
    @Override
    public final synchronized BundleNavigator openSession() {
        // The lock makes concurrent first calls share one navigator.
        if (navigator == null) {
            navigator = new BundleNavigator(this);
        }
        return navigator;
    }

    @Override
    public final boolean isReady() {
        return !isFinishing() && !isDestroyed();
    }

    /** This activity while it is alive, else null. */
    @Override
    public final Activity getActivity() {
        return isReady() ? this : null;
    }

    @Override
    public final boolean isVisible() {
        // peekDecorView does not create the decor, so a window without one counts as not visible.
        View decor = getWindow() != null ? getWindow().peekDecorView() : null;
        return isReady() && decor != null && decor.isShown();
    }

    public final void closeContainer() {
        // Set before finish so that finish adds no back transition and the close exit animation
        // below applies.
        closing = true;
        // Broadcasts the close intent built by ContainerSessionUtil before finishing.
        sendBroadcast(ContainerSessionUtil.buildCloseIntent(this));
        finish();
        overridePendingTransition(0, R.anim.page_close_exit);
    }

    @Override
    public final void finish() {
        if (statusBarView != null) {
            // Card entry: dismiss the card first, then finish without animation
            if (finishRequested) return;
            finishRequested = true;
            // finishNoAnim calls Activity.finish directly, so the callback does not re-enter this
            // override.
            CardSliderUtil.dismissCard(this, statusBarView, () -> { finishNoAnim(); return kotlin.Unit.INSTANCE; });
        } else {
            super.finish();
            // A home page uses the home exit transition even when closing.
            if (getIntent().getBooleanExtra("home", false)) {
                HomeNavigator.applyExitTransition(this);
            } else if (!closing) {
                if (statusBarView != null) {
                    overridePendingTransition(0, 0);
                } else {
                    overridePendingTransition(R.anim.page_back_enter, R.anim.xb_slide_out_right);
                }
            }
        }
    }

    final void finishNoAnim() {
        // Bypasses this class's finish, so neither card dismissal nor the transition choice runs
        // again.
        super.finish();
        overridePendingTransition(0, 0);
    }

    // Tapping outside the focused input field clears its focus and hides the keyboard.
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a touch-down is checked; moves and lifts pass through unchanged.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && pageController != null) {
            HashMap<?, ? extends FocusableView> fields = pageController.inputFields;
            if (fields != null) {
                FocusableView focused = null;
                // The first focused field found is the one handled.
                for (FocusableView field : fields.values()) {
                    if (field.isFocused()) {
                        focused = field;
                        break;
                    }
                }
                if (focused != null) {
                    Rect rect = new Rect();
                    focused.getGlobalVisibleRect(rect);
                    // Raw screen coordinates are compared with the field's global visible rect; a
                    // tap inside the field keeps its focus.
                    if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                        focused.clearFocus();
                        Object svc = getSystemService(Context.INPUT_METHOD_SERVICE);
                        InputMethodManager imm = svc instanceof InputMethodManager ? (InputMethodManager) svc : null;
                        if (imm != null) imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
                    }
                }
            }
        }
        // The event is always passed on, so the tap still reaches its target after focus is
        // cleared.
        return super.dispatchTouchEvent(ev);
    }

    public final void showLoadError() {
        // Replaces the whole content with a centred grey message in English or Chinese, chosen by
        // WidgetHelpers.isEnglish.
        TextView label = new TextView(this);
        label.setText(WidgetHelpers.isEnglish(this) ? "Couldn't load this page" : "页面加载失败");
        label.setTextColor(Color.GRAY);
        label.setGravity(Gravity.CENTER);
        ViewGroup root = new FrameLayout(this);
        root.addView(label,
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
    }
}
