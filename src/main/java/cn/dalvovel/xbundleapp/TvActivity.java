/*
 * Runs the TV-screen dashboard: it builds a splash and a fixed root/stage view tree, then shows
 * either one board or a QR pairing screen on the stage, and layers a dimmed overlay menu and a
 * zoom preview on top. Remote-control keys go through dispatchKeyEvent. Arrows and Enter drive the
 * ZoomPreviewController built for the current board, and Menu opens the overlay menu built by
 * showMenu, createMenuHeader and createMenuRow. Board ids come from DashboardStore through
 * loadBoards, which also prunes the per-board DashBoardController cache and calls
 * showCurrentBoard. The main-thread handler runs the rotation tasks, and a supervisor scope runs
 * coroutines such as the QR loader. Both are torn down in onDestroy.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.window.OnBackInvokedDispatcher;

import androidx.recyclerview.widget.RecyclerView;

import formconfig.view.FormViews;
import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;
import receiver.CloseReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class TvActivity extends Activity {
    /**
     * Outer container set as the content view. It is created once by showSplash, and every later
     * view (stage, title chip, overlay, zoom) is added to it.
     */
    public FrameLayout root;
    /**
     * Inset area that holds the current board or the pairing screen. showCurrentBoard clears it on
     * each switch.
     */
    public FrameLayout stage;
    public TextView hintView;
    public TextView boardTitle;
    /**
     * A SupervisorJob on the main dispatcher, so one failing child coroutine does not cancel its
     * siblings. The whole scope is cancelled in onDestroy.
     */
    public final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getMain()));
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Ids of the boards that have at least one item, in store order. loadBoards replaces the list,
     * and selectedIndex indexes into it.
     */
    public List<String> boardIds = CollectionsKt.emptyList();
    /**
     * May point past the end of boardIds. Readers use getOrNull, so an out-of-range index means no
     * current board.
     */
    public int selectedIndex = 0;
    /**
     * One controller per board id, reused across board switches. loadBoards drops the entries for
     * ids that no longer exist.
     */
    public final HashMap<String, DashBoardController> controllers = new HashMap<>();
    public ZoomPreviewController zoomPreview;
    /**
     * While false, dispatchKeyEvent passes every key to the default handling and onResume does not
     * start the rotation task.
     */
    public boolean tvMode = false;
    /**
     * Wall-clock millisecond deadline. onResume sets it to two minutes after resume.
     */
    public long idleDeadline = 0;

    public boolean started = false;
    public boolean resumed = false;
    public int pendingCount = 0;
    /**
     * Non-null exactly while an overlay is shown. dispatchKeyEvent then falls back to default
     * focus navigation, and showMenu refuses to open a second one.
     */
    public FrameLayout overlay;
    /**
     * Run by onBackPressed after the overlay is dismissed. showMenu clears it, so Back on the menu
     * only closes it.
     */
    public Function0<?> overlayCallback;
    /**
     * While true, onBackPressed does nothing at all, not even dismissing an overlay.
     */
    public boolean locked = false;
    public final CloseReceiver closeReceiver = new CloseReceiver(2, this);

    /**
     * stateTask is posted by onResume and removed by onPause. The integer argument selects which
     * task behaviour each instance runs.
     */
    public final TvRotationTask stateTask = new TvRotationTask(this, 0);
    public final TvRotationTask refreshTask = new TvRotationTask(this, 1);
    // A box poll is in flight (TvRotationTask sets it, TvPollHandler clears it); paused while a
    // received board is being shown.
    public boolean polling = false;
    public boolean paused = false;
    // The pairing screen's QR loader (createEmptyPlaceholder); cancelled once a board arrives.
    public kotlinx.coroutines.Job pairing;
    // Box polls stay at the 2 s pace until this time (TvRotationTask), then slow to 30 s once boards are shown.
    public long nextPollAt = 0L;
    // Burn-in guard: the stage steps through these dp offsets, one step every ten minutes.
    public static final List<x4.f_2> offsets = CollectionsKt.listOf(new x4.f_2(0, 0), new x4.f_2(6, 0), new x4.f_2(6, 6), new x4.f_2(0, 6));
    public int offsetIndex = 0;
    // The status line of the receiving screen (install progress of a received board).
    public TextView statusText;
    // The bundle index the TV last saw (StartupDashboardCoroutine sets these on each reload of the
    // bundles): the Gson it is built with, its digest, the lists built from the previous index
    // (dropped when it changes) and the binder that applies new rows.
    public com.google.gson.Gson gson;
    public String cachedExtId;
    public List<Object> bannerList = CollectionsKt.emptyList();
    public List<Object> moduleList = CollectionsKt.emptyList();
    public final TvRowBinder binder = new TvRowBinder(this);

    /** Hides the status line of a received board's install once the bundles are loaded again. */
    public final void dismissDataLoadingOverlayShell() {
        if (statusText != null) {
            statusText.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the base context with one whose density is derived from the screen's long edge, so
     * dp sizes lay out the same on any TV resolution.
     */
    @Override
    public final void attachBaseContext(Context base) {
        Intrinsics.checkNotNullParameter(base, "base");
        DisplayMetrics metrics = base.getResources().getDisplayMetrics();
        int longEdge = Math.max(metrics.widthPixels, metrics.heightPixels);
        Configuration config = new Configuration(base.getResources().getConfiguration());
        // Scale the density so that the long edge of the screen spans 960dp, never below 120dpi.
        if (longEdge > 0) {
            // For example, a 1920x1080 screen gives 1920*160/960 = 320 dpi, while a 640-pixel long
            // edge gives 106, which is raised to 120.
            int density = longEdge * 160 / 960;
            config.densityDpi = density < 120 ? 120 : density;
        }
        super.attachBaseContext(base.createConfigurationContext(config));
    }

    /**
     * Sets the window colour, settles the stored theme mode, and then shows either the privacy
     * consent popup or the splash.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Painted before super.onCreate so the window shows the theme colour from the first frame.
        // It is repainted at the end once the theme mode is settled.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor(isDarkTheme() ? "#0B0C0E" : "#F5F6F8")));
        super.onCreate(savedInstanceState);
        int sdk = Build.VERSION.SDK_INT;
        // On API 33 and later, Back goes through the OnBackInvokedDispatcher at default priority
        // instead of only through key events.
        if (sdk >= 33) {
            OnBackInvokedDispatcher dispatcher = getOnBackInvokedDispatcher();
            Intrinsics.checkNotNullExpressionValue(dispatcher, "getOnBackInvokedDispatcher(...)");
            ActivityAction action = new ActivityAction(this, 2);
            dispatcher.registerOnBackInvokedCallback(0, new BackInvokedHandler(1, action));
        }
        // Only in a debuggable build: the xb_debug_tv_api intent extra is stored in xb_debug
        // prefs, or removed when it is empty. commit writes it synchronously before startup
        // continues.
        if ((getApplicationInfo().flags & 2) != 0) {
            Intent intent = getIntent();
            if (intent != null) {
                String name = intent.getStringExtra("xb_debug_tv_api");
                if (name != null) {
                    SharedPreferences p = getSharedPreferences("xb_debug", 0);
                    SharedPreferences.Editor edit = p.edit();
                    if (name.length() == 0) {
                        edit.remove("xb_debug_tv_api");
                    } else {
                        edit.putString("xb_debug_tv_api", name);
                    }
                    edit.commit();
                }
            }
        }
        SharedPreferences tv = getSharedPreferences("xb_tv", 0);
        // A one-time seeding step: the first launch on a theme-supported device stores dark mode,
        // and the themeSeeded flag keeps it from overriding a later user choice.
        if (ThemeColors.isThemeSupported(this) && !tv.getBoolean("themeSeeded", false)) {
            try {
                SharedPreferences settings = getSharedPreferences("xb_settings", 0);
                settings.edit().putString("xb_theme_mode", "dark").apply();
            } catch (Throwable t) {
                // Failures of the preference write and of the widget refresh are caught and
                // discarded, so neither can stop onCreate.
                ResultKt.createFailure(t);
            }
            try {
                WidgetRefreshScheduler.refreshAllWidgets(this);
            } catch (Throwable t) {
                ResultKt.createFailure(t);
            }
            tv.edit().putBoolean("themeSeeded", true).apply();
        }
        // A SYSTEM mode is pinned to whichever of dark or light is in effect now, and widgets are
        // refreshed to match.
        if (ThemeColors.isThemeSupported(this) && ThemeColors.getThemeMode(this) == ThemeMode.SYSTEM) {
            ThemeMode target = isDarkTheme() ? ThemeMode.DARK : ThemeMode.LIGHT;
            try {
                SharedPreferences settings = getSharedPreferences("xb_settings", 0);
                settings.edit().putString("xb_theme_mode", target.key).apply();
            } catch (Throwable t) {
                ResultKt.createFailure(t);
            }
            try {
                WidgetRefreshScheduler.refreshAllWidgets(this);
            } catch (Throwable t) {
                ResultKt.createFailure(t);
            }
        }
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor(isDarkTheme() ? "#0B0C0E" : "#F5F6F8")));
        // When consent is still needed, the splash waits for the popup's actions. Otherwise it
        // starts at once.
        if (WidgetHelpers.needsPrivacyConsent(this)) {
            WidgetHelpers.showPopup(this, new TvActivityAction(this, 6), new TvActivityAction(this, 7));
        } else {
            showSplash();
        }
    }

    /**
     * Returns null when no board is selected or the selected board has no cached controller yet.
     */
    public final DashBoardController currentController() {
        String key = CollectionsKt.getOrNull(boardIds, selectedIndex);
        return key != null ? controllers.get(key) : null;
    }

    public final boolean isDarkTheme() {
        return ThemeColors.getThemeName(this).equals("dark");
    }

    /** Repaints the window background for the theme now in effect (as onCreate does). */
    public final void applyTheme() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor(isDarkTheme() ? "#0B0C0E" : "#F5F6F8")));
    }

    /**
     * Truncates toward zero. At density 2.0, dp(48) is 96 px, and at 1.5, dp(27) is 40 px.
     */
    public final int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density);
    }

    /**
     * Posts the refresh task onto the stage so it runs after the pending layout pass. It throws if
     * called before showSplash has created the stage.
     */
    public final void postStageTask() {
        FrameLayout stageView = this.stage;
        if (stageView != null) {
            stageView.post(new TvRefreshTask(this, 0));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("stage");
            throw null;
        }
    }

    /**
     * Builds the root view tree exactly once: the early return skips it when already in TV mode or
     * when root already exists.
     */
    public final void showSplash() {
        if (tvMode || root != null) return;
        long startMs = SystemClock.elapsedRealtime();
        FrameLayout container = new FrameLayout(this);
        container.setBackgroundColor(Color.parseColor(isDarkTheme() ? "#0B0C0E" : "#F5F6F8"));
        // Keeps the screen awake for as long as this root is shown.
        container.setKeepScreenOn(true);
        this.root = container;
        this.stage = new FrameLayout(this);
        FrameLayout host = this.root;
        if (host == null) {
            Intrinsics.throwUninitializedPropertyAccessException("root");
            throw null;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
        // Insets the stage by 48 dp on the sides and 27 dp on top and bottom. The title chip and
        // showOverlay reuse these values for their margins.
        lp.setMargins(dp(48), dp(27), dp(48), dp(27));
        host.addView(stage, lp);
        FrameLayout containerView = this.root;
        if (containerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("root");
            throw null;
        }
        // setContentView must precede setupStatusBar, which acts on the now-attached window.
        setContentView(containerView);
        CardSliderUtil.setupStatusBar(this);
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(1);
        ll.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(ll.getContext());
        image.setImageResource(2131165569);
        image.setColorFilter(Color.parseColor(isDarkTheme() ? "#6FE8BE" : "#128F66"));
        ll.addView(image, new LinearLayout.LayoutParams(dp(70), dp(70)));
        TextView text = new TextView(ll.getContext());
        text.setText("Numable");
        text.setTextSize(16.0f);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.parseColor(isDarkTheme() ? "#F3F4F6" : "#0E1116"));
        LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(-2, -2);
        tlp.topMargin = dp(12);
        ll.addView(text, tlp);
        FrameLayout root = this.root;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("root");
            throw null;
        }
        root.addView(ll, new FrameLayout.LayoutParams(-1, -1));
        FrameLayout root2 = this.root;
        if (root2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("root");
            throw null;
        }
        // The startup task gets the splash start time and the splash column on the next animation
        // frame.
        root2.postOnAnimation(new StartupOrFeedbackTask(startMs, this, ll));
    }

    /**
     * Maps the remote control onto the dashboard: Back, the arrow keys, and Center/Enter/Menu each
     * have their own path below. Other keys fall through to the default handling.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // Back (key code 4) is consumed on both down and up in TV mode. onBackPressed runs once,
        // on an up event that was not cancelled.
        if (event.getKeyCode() == 4 && tvMode) {
            if (event.getAction() == 1 && !event.isCanceled()) {
                onBackPressed();
            }
            return true;
        }
        // With an overlay open, arrows and Enter must reach the menu rows through normal focus
        // navigation, so they are not intercepted.
        if (overlay != null || !tvMode) {
            return super.dispatchKeyEvent(event);
        }
        // Key codes 19 to 22 are the four arrow directions, mapped to swipe directions for the
        // zoom preview's focus.
        SwipeDirection d = null;
        switch (event.getKeyCode()) {
            case 19:
                d = SwipeDirection.UP;
                break;
            case 20:
                d = SwipeDirection.DOWN;
                break;
            case 21:
                d = SwipeDirection.LEFT;
                break;
            case 22:
                d = SwipeDirection.RIGHT;
                break;
        }
        if (d != null) {
            // Focus moves only on key down (action 0), but the matching up events are consumed
            // too, so they never reach the views.
            if (event.getAction() == 0) {
                ZoomPreviewController zctl = zoomPreview;
                if (zctl != null) {
                    zctl.moveFocus(d);
                }
            }
            return true;
        }
        // Center, Enter and Menu: only the first down event acts, so holding the key does not
        // repeat the action.
        if (CollectionsKt.listOf(new Integer[] { 23, 66, 82 }).contains(event.getKeyCode())) {
            if (event.getAction() == 0 && event.getRepeatCount() == 0) {
                // Menu, or any of these keys when no boards exist, opens the menu. On the pairing
                // screen this is the only thing Enter does.
                if (event.getKeyCode() == 82 || boardIds.isEmpty()) {
                    showMenu(false);
                } else {
                    ZoomPreviewController zctl2 = zoomPreview;
                    // A true result from closeZoom ends the press there, so pressing Enter while a
                    // zoom is open closes it instead of building a new one.
                    if (zctl2 != null && !zctl2.closeZoom()) {
                        if (zctl2.focusedId == null) {
                            zctl2.moveFocus(SwipeDirection.DOWN);
                        }
                        // When nothing was focused yet, a DOWN move is tried first. If focusedId
                        // is still null after that, no zoom opens.
                        String fid = zctl2.focusedId;
                        if (fid != null) {
                            FrameLayout container = new FrameLayout(zctl2.activity);
                            container.setBackgroundColor(-587202560);
                            ImageView img = new ImageView(zctl2.activity);
                            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            GradientDrawable bg = new GradientDrawable();
                            bg.setCornerRadius(10 * zctl2.density);
                            boolean isDark = ThemeColors.getThemeName(zctl2.activity).equals("dark");
                            bg.setColor(Color.parseColor(isDark ? "#15171A" : "#E7E9EE"));
                            img.setBackground(bg);
                            img.setClipToOutline(true);
                            TextView labelView = new TextView(zctl2.activity);
                            labelView.setTextSize(16.0f);
                            labelView.setGravity(Gravity.CENTER);
                            labelView.setTextColor(-1);
                            // The image starts at 1x1 px and centred. The container, image and
                            // label are stored on the controller before refreshZoom is called, so
                            // refreshZoom can fill them in.
                            container.addView(img, new FrameLayout.LayoutParams(1, 1, 17));
                            // Caption bar 40 dp tall at the bottom, lifted 27 dp to match the
                            // stage's vertical inset.
                            FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(-1, (int) (40 * zctl2.density), 80);
                            barParams.bottomMargin = (int) (27 * zctl2.density);
                            container.addView(labelView, barParams);
                            zctl2.zoomContainer = container;
                            zctl2.zoomImage = img;
                            zctl2.zoomLabel = labelView;
                            FrameLayout.LayoutParams fullParams = new FrameLayout.LayoutParams(-1, -1);
                            zctl2.root.addView(container, fullParams);
                            zctl2.refreshZoom();
                            Log.i("XBTV", "zoom open bid=" + fid);
                        }
                    }
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    // Bits 4 and 8 of defaults reset bold and muted to false.
    public static TextView createTextView(TvActivity activity, String text, float size, boolean bold, boolean muted, int defaults) {
        // For example, createMenuRow passes 12 (4|8), so its label is plain and unmuted whatever
        // the flags say. createMenuHeader passes 8, which keeps its bold title.
        boolean isBold = (defaults & 4) != 0 ? false : bold;
        boolean isMuted = (defaults & 8) != 0 ? false : muted;
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextSize(size);
        boolean isDark = activity.isDarkTheme();
        view.setTextColor(isMuted ? Color.parseColor(isDark ? "#8E939B" : "#6B7280")
                : Color.parseColor(isDark ? "#F3F4F6" : "#0E1116"));
        if (isBold) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
        // Adds 25% extra line height for every text view made here.
        view.setLineSpacing(0.0f, 1.25f);
        return view;
    }

    /**
     * Builds one focusable menu row with an icon, title, optional muted subtitle and optional
     * trailing mark. Its focus listener and click dispatcher are driven by the item.
     */
    public final LinearLayout createMenuRow(final WidgetSpec2 item) {
        LinearLayout contentRow = new LinearLayout(this);
        contentRow.setGravity(Gravity.CENTER_VERTICAL);
        contentRow.setPadding(dp(12), 0, dp(12), 0);
        boolean e = isDarkTheme();
        int p = e ? Color.parseColor("#F3F4F6") : Color.parseColor("#0E1116");
        // Highlighted items use a red tone for both the icon and the title. All other items use
        // the primary text colour.
        int iconColor = item.highlighted ? (e ? Color.parseColor("#FF453A") : Color.parseColor("#FF3B30")) : p;
        ImageView iconView = new ImageView(contentRow.getContext());
        Bitmap icon;
        String str2 = item.icon;
        // The moon icon comes from a drawable resource. It is mutated before tinting so the tint
        // does not spread to other users of the same drawable, and it is drawn into a 26 dp
        // bitmap. Every other icon name goes through createIconBitmap.
        if (str2.equals("moon")) {
            Context lCtx = iconView.getContext();
            Intrinsics.checkNotNullExpressionValue(lCtx, "getContext(...)");
            int s = dp(26);
            Drawable p2 = FormViews.getDrawable(lCtx, 2131165450);
            Intrinsics.checkNotNull(p2);
            Drawable loadDrawable = p2.mutate();
            Intrinsics.checkNotNullExpressionValue(loadDrawable, "mutate(...)");
            loadDrawable.setTint(iconColor);
            Bitmap.Config aRGB_8888 = Bitmap.Config.ARGB_8888;
            icon = Bitmap.createBitmap(s, s, aRGB_8888);
            Intrinsics.checkNotNullExpressionValue(icon, "createBitmap(...)");
            Canvas canvas = new Canvas(icon);
            loadDrawable.setBounds(0, 0, s, s);
            loadDrawable.draw(canvas);
        } else {
            Context lCtx2 = iconView.getContext();
            Intrinsics.checkNotNullExpressionValue(lCtx2, "getContext(...)");
            icon = WidgetHelpers.createIconBitmap(lCtx2, str2, dp(26), iconColor);
        }
        iconView.setImageBitmap(icon);
        LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(dp(26), dp(26));
        iconLp.rightMargin = dp(14);
        contentRow.addView(iconView, iconLp);
        String str = item.title;
        // The label's colour is set right after creation, replacing the default text colour.
        TextView label = createTextView(this, str, 22.0f, false, false, 12);
        label.setTextColor(iconColor);
        label.setMaxLines(1);
        label.setEllipsize(TextUtils.TruncateAt.END);
        contentRow.addView(label, new LinearLayout.LayoutParams(0, -2, 1.0f));
        String str3 = item.subtitle;
        if (str3 != null) {
            TextView value = createTextView(this, str3, 18.0f, false, true, 4);
            LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(-2, -2);
            vlp.leftMargin = dp(8);
            contentRow.addView(value, vlp);
        }
        // dismissible shows an accent check-bold mark, and otherwise expanded shows a muted
        // caret-right. When both are set, the check wins.
        boolean isSelected = item.dismissible;
        if (isSelected || item.expanded) {
            ImageView check = new ImageView(contentRow.getContext());
            Context cCtx = check.getContext();
            Intrinsics.checkNotNullExpressionValue(cCtx, "getContext(...)");
            String name = isSelected ? "check-bold" : "caret-right";
            int s2 = dp(20);
            boolean isDark = isDarkTheme();
            Bitmap caretBitmap = WidgetHelpers.createIconBitmap(cCtx, name, s2, isSelected ? Color.parseColor(isDark ? "#6FE8BE" : "#128F66") : Color.parseColor(isDark ? "#8E939B" : "#6B7280"));
            check.setImageBitmap(caretBitmap);
            LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(dp(20), dp(20));
            clp.leftMargin = dp(10);
            contentRow.addView(check, clp);
        }
        contentRow.setFocusable(true);
        contentRow.setClickable(true);
        // Screen readers get the title, the subtitle and a 'selected' word, with the null parts
        // dropped and the rest joined by a full-width comma.
        List<String> desc = ArraysKt.filterNotNull(new String[] {
                str, str3, isSelected ? StringResources.getString(this, "tv.menu.selected") : null });
        contentRow.setContentDescription(CollectionsKt.joinToString(desc, "\uff0c", "", "", -1, "...", null));
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dp(14));
        boolean isDark2 = isDarkTheme();
        bg.setColor(Color.parseColor(isDark2 ? "#296FE8BE" : "#1F128F66"));
        bg.setStroke(dp(2), Color.parseColor(isDark2 ? "#6FE8BE" : "#128F66"));
        // The highlight drawable is built here but handed to FocusColorListener, which receives
        // the row's icon view, the item and the base icon colour.
        View.OnFocusChangeListener onFocusChangeListener = new FocusColorListener(bg, iconView, item, this, iconColor);
        contentRow.setOnFocusChangeListener(onFocusChangeListener);
        contentRow.setOnClickListener(new ClickDispatcher(17, item));
        return contentRow;
    }

    /**
     * Opens the right-side menu panel. focusTheme puts the initial focus on the theme row instead
     * of the first row.
     */
    public final void showMenu(boolean focusTheme) {
        // A menu is never stacked on another overlay.
        if (overlay != null) return;
        // Any open zoom is closed first so it is not left under the menu.
        ZoomPreviewController zctl = zoomPreview;
        if (zctl != null) {
            zctl.closeZoom();
        }
        List<WidgetSpec2> list = CollectionsKt.createListBuilder();
        // The board-switch entry appears only when more than one board exists.
        if (boardIds.size() > 1) {
            String label = StringResources.getString(this, "tv.menu.boards");
            TvActivityAction action = new TvActivityAction(this, 1);
            list.add(new WidgetSpec2(label, "stack", null, false, false, true, action, 28));
        }
        WidgetSpec2[] items = { new WidgetSpec2(StringResources.getString(this, "tv.menu.addPhone"), "qr-code", null, false, false, true, new TvActivityAction(this, 2), 28), new WidgetSpec2(StringResources.getString(this, "tv.menu.theme"), "sun", StringResources.getString(this, isDarkTheme() ? "tv.theme.dark" : "tv.theme.light"), false, false, true, new TvActivityAction(this, 3), 24), new WidgetSpec2(StringResources.getString(this, "tv.menu.refresh"), "arrows-clockwise", null, false, false, false, new TvActivityAction(this, 4), 60), new WidgetSpec2(StringResources.getString(this, "tv.menu.forget"), "link", null, true, false, false, new TvActivityAction(this, 5), 52) };
        list.addAll(CollectionsKt.listOf(items));
        List<WidgetSpec2> menuItems = CollectionsKt.build(list);
        String str5 = StringResources.getString(this, "tv.menu.title");
        String boardId = CollectionsKt.getOrNull(boardIds, selectedIndex);
        // With no current board, an empty id is looked up. If that finds no board, the header has
        // no subtitle.
        Board boardModel = DashboardStore.getBoard(boardId != null ? boardId : "");
        ViewGroup pannelHead = createMenuHeader(str5, boardModel != null ? boardModel.boardName : null);
        View firstFocus = null;
        for (WidgetSpec2 item : menuItems) {
            // Highlighted items get a 1 dp divider added above their row.
            if (item.highlighted) {
                View line = new View(this);
                line.setBackgroundColor(Color.parseColor(isDarkTheme() ? "#262A31" : "#E4E7EC"));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, dp(1));
                lp.setMargins(dp(12), dp(10), dp(12), dp(10));
                pannelHead.addView(line, lp);
            }
            LinearLayout itemEntry = createMenuRow(item);
            // Focus goes to the first row unless focusTheme is set, in which case it goes to the
            // row whose icon is sun.
            if (firstFocus == null || (focusTheme && item.icon.equals("sun"))) {
                firstFocus = itemEntry;
            }
            pannelHead.addView(itemEntry, new LinearLayout.LayoutParams(dp(328), dp(60)));
        }
        // 8388629 & 7 is 5, so showOverlay gives this panel the 48 dp right margin.
        showOverlay(pannelHead, 8388629);
        // Cleared after showOverlay, so Back on the menu only dismisses it and runs no follow-up.
        this.overlayCallback = null;
        if (firstFocus != null) {
            firstFocus.requestFocus();
        }
    }

    /**
     * Builds the white QR card for the pairing screen. Its image and text are filled in by the
     * TvQrLoader coroutine.
     */
    public final FrameLayout createEmptyPlaceholder() {
        FrameLayout box = new FrameLayout(this);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dp(16));
        bg.setColor(-1);
        box.setBackground(bg);
        int pad = dp(14);
        box.setPadding(pad, pad, pad, pad);
        ImageView img = new ImageView(this);
        box.addView(img, new FrameLayout.LayoutParams(-1, -1));
        TextView text = new TextView(this);
        text.setTextSize(14.0f);
        text.setTextColor(Color.parseColor("#6B7280"));
        text.setGravity(Gravity.CENTER);
        box.addView(text, new FrameLayout.LayoutParams(-1, -1));
        // The application context is passed to the loader rather than the activity.
        Context appCtx = getApplicationContext();
        TvQrLoader starter = new TvQrLoader(text, this, appCtx, img, null);
        // The job is kept in pairing so it can be cancelled once a board arrives. Cancelling the
        // scope in onDestroy also stops it.
        this.pairing = BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, starter);
        return box;
    }

    /**
     * Builds the vertical menu panel with a title row, an optional subtitle, and a divider.
     * showMenu then appends its rows to this same layout.
     */
    public final LinearLayout createMenuHeader(String title, String sub) {
        LinearLayout head = new LinearLayout(this);
        head.setOrientation(1);
        int px = dp(16);
        int py = dp(20);
        // applyLayoutPadding returns the background drawable that is styled below and then set on
        // the panel.
        GradientDrawable bg = LayoutUtils.applyLayoutPadding(head, px, py, dp(16), dp(16));
        bg.setCornerRadius(dp(24));
        boolean isDark = isDarkTheme();
        bg.setColor(Color.parseColor(isDark ? "#20232A" : "#FFFFFF"));
        bg.setStroke(dp(1), Color.parseColor(isDark ? "#17FFFFFF" : "#140F141E"));
        head.setBackground(bg);
        LinearLayout row = new LinearLayout(this);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(12), 0, dp(12), 0);
        ImageView icon = new ImageView(row.getContext());
        Context ctx = icon.getContext();
        Intrinsics.checkNotNullExpressionValue(ctx, "getContext(...)");
        int size = dp(28);
        boolean isDark2 = isDarkTheme();
        int color = Color.parseColor(isDark2 ? "#6FE8BE" : "#128F66");
        Bitmap bmp = WidgetHelpers.createIconBitmap(ctx, "television", size, color);
        icon.setImageBitmap(bmp);
        LinearLayout.LayoutParams lpI = new LinearLayout.LayoutParams(dp(28), dp(28));
        lpI.rightMargin = dp(12);
        row.addView(icon, lpI);
        // Flags 8 clears only muted, so the title keeps bold.
        row.addView(createTextView(this, title, 26.0f, true, false, 8));
        head.addView(row, new LinearLayout.LayoutParams(dp(328), dp(44)));
        // An empty or null subtitle adds no line, so the panel shrinks by 36 dp.
        if (sub != null && sub.length() != 0) {
            TextView s = createTextView(this, sub, 16.0f, false, true, 4);
            s.setPadding(dp(12), 0, dp(12), dp(12));
            s.setMaxLines(1);
            s.setEllipsize(TextUtils.TruncateAt.END);
            head.addView(s, new LinearLayout.LayoutParams(dp(328), dp(36)));
        }
        View line = new View(this);
        line.setBackgroundColor(Color.parseColor(isDarkTheme() ? "#262A31" : "#E4E7EC"));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, dp(1));
        lp.topMargin = dp(8);
        lp.bottomMargin = dp(12);
        head.addView(line, lp);
        return head;
    }

    /**
     * Rebuilds the stage for the board at selectedIndex, or builds the pairing screen when there
     * is none. It also recreates the zoom preview for that board.
     */
    public final void showCurrentBoard() {
        ZoomPreviewController oldPreview = this.zoomPreview;
        // The old preview is released before the stage is cleared, since it belongs to the board
        // being replaced.
        if (oldPreview != null) {
            oldPreview.release();
        }
        this.zoomPreview = null;
        FrameLayout stageView = this.stage;
        if (stageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stage");
            throw null;
        }
        stageView.removeAllViews();
        String boardId = CollectionsKt.getOrNull(boardIds, selectedIndex);
        // No board at selectedIndex, including an empty boardIds, shows a 220 dp QR card beside a
        // 420 dp column with the title and instructions.
        if (boardId == null) {
            FrameLayout emptyStage = this.stage;
            if (emptyStage == null) {
                Intrinsics.throwUninitializedPropertyAccessException("stage");
                throw null;
            }
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(0);
            row.setGravity(Gravity.CENTER);
            FrameLayout qrBox = createEmptyPlaceholder();
            int qrWidth = dp(220);
            int qrHeight = dp(220);
            row.addView(qrBox, new LinearLayout.LayoutParams(qrWidth, qrHeight));
            LinearLayout texts = new LinearLayout(this);
            texts.setOrientation(1);
            texts.setPadding(dp(32), 0, 0, 0);
            texts.addView(createTextView(this, StringResources.getString(this, "tv.empty.title"), 28.0f, true, false, 8));
            TextView body = createTextView(this, StringResources.getString(this, "tv.empty.body"), 18.0f, false, true, 4);
            body.setPadding(0, dp(12), 0, 0);
            texts.addView(body);
            int textWidth = dp(420);
            row.addView(texts, new LinearLayout.LayoutParams(textWidth, -2));
            emptyStage.addView(row);
            return;
        }
        // Controllers are created lazily and cached, so returning to a board reuses its view and
        // state.
        DashBoardController controller = controllers.get(boardId);
        if (controller == null) {
            controller = new DashBoardController(this, scope, boardId, BoardLayout.TV);
            controller.embedded = true;
            controllers.put(boardId, controller);
        }
        // Editing is turned off because the TV screen has no editing mode.
        controller.setEditing(false);
        View boardView = controller.getView();
        // A View may have only one parent, so the cached board view is detached from wherever it
        // was before the stage adds it. Otherwise addView would throw.
        ViewParent parent = boardView.getParent();
        ViewGroup oldParent;
        if (parent instanceof ViewGroup) {
            oldParent = (ViewGroup) parent;
        } else {
            oldParent = null;
        }
        if (oldParent != null) {
            oldParent.removeView(boardView);
        }
        FrameLayout host = this.stage;
        if (host == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stage");
            throw null;
        }
        host.addView(boardView, new FrameLayout.LayoutParams(-1, -1));
        // The refresh runs after the view is attached to the stage.
        controller.refresh();
        FrameLayout rootView = this.root;
        if (rootView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("root");
            throw null;
        }
        // The preview is built over root, not stage, so its zoom layer covers the whole screen
        // including the insets.
        this.zoomPreview = new ZoomPreviewController(this, rootView, controller, scope);
        postStageTask();
        // The board-name chip appears only with several boards and a non-empty name, and it
        // replaces any chip left from the previous board.
        if (boardIds.size() > 1) {
            Board board = DashboardStore.getBoard(boardId);
            String name;
            if (board != null) {
                name = board.boardName;
            } else {
                name = null;
            }
            if (name == null) {
                name = "";
            }
            if (name.length() != 0) {
                TextView oldTitle = this.boardTitle;
                if (oldTitle != null) {
                    FrameLayout titleHost = this.root;
                    if (titleHost == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("root");
                        throw null;
                    }
                    titleHost.removeView(oldTitle);
                }
                TextView title = new TextView(this);
                title.setText(name);
                title.setTextSize(24.0f);
                title.setTypeface(Typeface.DEFAULT_BOLD);
                title.setTextColor(Color.parseColor(isDarkTheme() ? "#F3F4F6" : "#0E1116"));
                GradientDrawable bg = LayoutUtils.applyTextPadding(title, dp(16), dp(8), dp(16), dp(8));
                bg.setCornerRadius(dp(12));
                bg.setColor(Color.parseColor(isDarkTheme() ? "#20232A" : "#FFFFFF"));
                title.setBackground(bg);
                // Starts invisible and fades in over 120 ms. TitleFadeAction runs after the fade
                // ends.
                title.setAlpha(0.0f);
                this.boardTitle = title;
                FrameLayout titleHost = this.root;
                if (titleHost == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("root");
                    throw null;
                }
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2, 49);
                lp.topMargin = dp(27);
                titleHost.addView(title, lp);
                title.animate().alpha(1.0f).setDuration(120L).withEndAction(new TitleFadeAction(title, this, 0)).start();
            }
        }
    }

    /**
     * Wraps a panel in a full-screen dimmed layer added to root, places the panel by the given
     * gravity, and fades the layer in.
     */
    public final void showOverlay(ViewGroup view, int gravity) {
        FrameLayout ov = new FrameLayout(this);
        ov.setBackgroundColor(-1728053248);
        // Keeps the panel's own width and height if it has layout params. Otherwise both are
        // wrap_content.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int w = lp != null ? lp.width : -2;
        int h = lp != null ? lp.height : -2;
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(w, h, gravity);
        // Only a horizontally right-aligned panel (gravity & 7 == 5) gets the 48 dp side inset
        // that matches the stage.
        if ((gravity & 7) == 5) {
            fl.rightMargin = dp(48);
        }
        ov.addView(view, fl);
        ov.setAlpha(0.0f);
        // Setting overlay here is what makes dispatchKeyEvent, showMenu and onBackPressed treat an
        // overlay as open.
        this.overlay = ov;
        FrameLayout host = this.root;
        if (host == null) {
            Intrinsics.throwUninitializedPropertyAccessException("root");
            throw null;
        }
        host.addView(ov, new FrameLayout.LayoutParams(-1, -1));
        ov.animate().alpha(1.0f).setDuration(150L).start();
    }

    /** After this TV's identity was dropped (menu "forget"): show the QR of a fresh one. */
    public final void proceedAfterConfirmedForget() {
        new TvActivityAction(this, 2).a();
    }

    /**
     * Fades out the current overlay. Calling it when no overlay is shown does nothing.
     */
    public final void dismissOverlay() {
        FrameLayout ov = this.overlay;
        if (ov == null) return;
        // The fields are cleared before the fade starts, so keys go back to the board at once and
        // a second call does nothing.
        this.overlay = null;
        this.overlayCallback = null;
        // Focus is blocked inside the fading layer so no menu row can keep focus during the 120 ms
        // fade.
        ov.setFocusable(false);
        ov.setDescendantFocusability(393216);
        // TaskRunnable2 runs with the faded layer once the animation ends.
        ov.animate().alpha(0.0f).setDuration(120L).withEndAction(new TaskRunnable2(7, this, ov)).start();
    }

    /**
     * Marks the activity resumed. In TV mode it also restarts the rotation task and posts a stage
     * refresh.
     */
    @Override
    public final void onResume() {
        super.onResume();
        this.resumed = true;
        if (!tvMode) return;
        // The idle deadline is set to two minutes (120000 ms) after this resume.
        this.idleDeadline = System.currentTimeMillis() + 120000;
        // The task is removed before posting so repeated resumes never leave two copies queued.
        this.handler.removeCallbacks(this.stateTask);
        this.handler.post(this.stateTask);
        postStageTask();
    }

    /**
     * Stops the rotation task and deactivates the board on screen until the next resume.
     */
    @Override
    public final void onPause() {
        super.onPause();
        this.resumed = false;
        this.handler.removeCallbacks(this.stateTask);
        DashBoardController curr = currentController();
        if (curr != null) {
            curr.setActive(false, false);
        }
    }

    /**
     * Tears down in order: the zoom preview, the close receiver, queued handler work, then every
     * coroutine in the scope.
     */
    @Override
    public final void onDestroy() {
        ZoomPreviewController zctl = this.zoomPreview;
        if (zctl != null) {
            zctl.release();
        }
        // The receiver is unregistered only in TV mode. Any exception, such as an
        // IllegalArgumentException for a receiver that is not registered, is caught and discarded.
        if (tvMode) {
            try {
                unregisterReceiver(this.closeReceiver);
            } catch (Throwable t) {
                ResultKt.createFailure(t);
            }
        }
        // A null token removes every callback and message on this handler, including stateTask and
        // refreshTask.
        this.handler.removeCallbacksAndMessages(null);
        CoroutineScopeKt.cancel(this.scope, null);
        super.onDestroy();
    }

    /**
     * Back unwinds one layer per press: overlay (then its callback), open zoom, focused tile, and
     * finally the default behaviour.
     */
    @Override
    public final void onBackPressed() {
        // A locked overlay cannot be dismissed with Back.
        if (overlay != null && !locked) {
            Function0<?> callback = overlayCallback;
            dismissOverlay();
            if (callback != null) {
                callback.invoke();
                return;
            }
            return;
        }
        // While locked, Back does nothing, even with no overlay shown.
        if (locked) return;
        if (zoomPreview != null && zoomPreview.closeZoom()) return;
        ZoomPreviewController zctl = zoomPreview;
        // Nothing focused, or no preview: default Back handling.
        if (zctl == null || zctl.focusedId == null) {
            super.onBackPressed();
            return;
        }
        // Clearing the focused id and invalidating the decorations redraws the list without the
        // focus highlight.
        zctl.focusedId = null;
        RecyclerView it = zctl.recycler;
        if (it != null) {
            it.invalidateItemDecorations();
        }
        if (it != null) {
            it.invalidate();
        }
        Log.i("XBTV", "focus cleared");
    }

    /**
     * Nine offsets: the centre plus the eight neighbours four units away.
     */
    public static final List SHADOW_OFFSETS = CollectionsKt.listOf(new Pair[] {
            new Pair(0, 0), new Pair(4, 0), new Pair(4, 4), new Pair(0, 4),
            new Pair(-4, 4), new Pair(-4, 0), new Pair(-4, -4),
            new Pair(0, -4), new Pair(4, -4) });

    /**
     * Reloads the board list from DashboardStore, keeps the boards that have items, and selects
     * the active board before redrawing the stage.
     */
    public static final void loadBoards(TvActivity activity) {
        List all = DashboardStore.getBoardSummaries(false);
        List nonEmpty = new ArrayList();
        // Boards with an empty item list are skipped, so they never get a controller or a stage
        // slot.
        for (Object element : all) {
            if (!((BoardWithItems) element).items.isEmpty()) {
                nonEmpty.add(element);
            }
        }
        List list = nonEmpty;
        List mapped = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        for (Object item : list) {
            BoardWithItems board = (BoardWithItems) item;
            mapped.add(board.board.boardId);
        }
        activity.boardIds = mapped;
        // keySet is a live view of the map, so retainAll removes the cached controllers of boards
        // that are gone or now empty.
        activity.controllers.keySet().retainAll(CollectionsKt.toSet(activity.boardIds));
        String activeId = DashboardStore.getActiveBoardId();
        // An active id that is not in the list, such as a board that is now empty, gives -1 and
        // falls back to index 0. For example, with ids [a, b] and active c, board a is shown.
        int index = activity.boardIds.indexOf(activeId);
        Integer valueOf = index < 0 ? null : index;
        activity.selectedIndex = valueOf != null ? valueOf.intValue() : 0;
        activity.showCurrentBoard();
    }
}
