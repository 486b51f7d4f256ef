/*
 * Turns an activity's page into a floating card on large screens and animates cards in and out.
 * openCard moves the first child of the content frame into a tagged slider, puts that inside a
 * rounded, clipped holder over a full-screen scrim, and picks its entrance from the xbInCard,
 * xbUnderlaid and xbUnderTarget extras. pushCard marks the next intent and shifts the current
 * slider left onto cardStack, and dismissCard later pops that slider back into place. The static
 * stack and flags are shared across activities.
 */
package cn.dalvovel.xbundleapp;

import androidx.core.view.WindowInsetsControllerCompat;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

import kotlin.collections.ArrayDeque;
import kotlin.Pair;
import kotlin.jvm.functions.Function0;

public final class CardSliderUtil {

    // 上一级卡片的 slider：push 时入栈，关闭当前卡片时出栈并归位
    public static final ArrayDeque cardStack = new ArrayDeque();
    /**
     * Weakly holds the holder of the last xbUnderTarget card; while it is set, a card opened
     * without that extra raises pendingUnderTarget.
     */
    public static WeakReference sliderRef;
    /**
     * Makes sure the lifecycle watcher is registered with the Application only once per process.
     */
    public static boolean lifecycleRegistered;
    /**
     * Cleared again when an xbUnderTarget card opens.
     */
    public static boolean pendingUnderTarget;

    public static boolean isCardSupported(Activity a) {
        return HomeNavigator.isLargeScreen(a);
    }

    public static boolean isFreeformWindow(Activity a) {
        // Window metrics need API 30, so older devices always report false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return false;
        WindowManager wm = a.getWindowManager();
        Rect cur = wm.getCurrentWindowMetrics().getBounds();
        Rect max = wm.getMaximumWindowMetrics().getBounds();
        // A one-pixel shortfall is tolerated: against a 2560 px maximum, 2559 is not freeform but
        // 2558 is.
        return cur.width() < max.width() - 1 || cur.height() < max.height() - 1;
    }

    public static void setupStatusBar(Activity a) {
        Window window = a.getWindow();
        com.bumptech.glide.d_2.x0(window, false);
        // The controller picks its implementation by SDK level: 35 and up, 30 to 34, then older.
        WindowInsetsControllerCompat c = new WindowInsetsControllerCompat(window, window.getDecorView());
        // 7 is WindowInsetsCompat.Type.systemBars(); a swipe shows them for a while.
        c.hide(7);
        c.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    public static int cornerRadius(Activity a) {
        // For example, density 2.75 gives 13.75, which rounds to 14.
        return Math.round(a.getResources().getDisplayMetrics().density * 5.0f);
    }

    public static String getCardMode(Activity a) {
        Intent in = a.getIntent();
        // Returns null when there is no intent or no extra; the modes tested are "push" and
        // "cover".
        return in != null ? in.getStringExtra("xbInCard") : null;
    }

    /**
     * 源页在卡片中时给目标页标 xbUnderlaid，目标页不再加暗色遮罩。
     */
    public static void markUnderlaid(Context base, Intent target) {
        FrameLayoutProvider p = base instanceof FrameLayoutProvider ? (FrameLayoutProvider) base : null;
        FrameLayout c = p != null ? p.getContainer() : null;
        // Only a source that exposes a non-null container marks the target, and openCard reads the
        // flag as its under value.
        if (c != null) target.putExtra("xbUnderlaid", true);
    }

    public static boolean pushCard(Activity from, Intent intent) {
        FrameLayoutProvider p = from instanceof FrameLayoutProvider ? (FrameLayoutProvider) from : null;
        FrameLayout c = p != null ? p.getContainer() : null;
        // A source without a container is not a card, so the intent stays unmarked.
        if (c == null) return false;
        intent.putExtra("xbInCard", "push");
        View scrim = findCardSlider(c);
        if (scrim != null) {
            // The source card peeks left by PEEK_RATIO of the container width, for example -300 px
            // for a 1000 px container.
            scrim.animate().translationX(-c.getWidth() * PEEK_RATIO).setDuration(PUSH_DUR)
                    .setInterpolator(new DecelerateInterpolator()).start();
            // Held weakly so a closed page's view can still be collected; dismissCard skips
            // cleared entries.
            WeakReference ref = new WeakReference(scrim);
            cardStack.addLast(ref);
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    public static void dismissCard(Activity a, FrameLayout c, Function0 done) {
        // There is nothing visible to animate, so done runs synchronously.
        if (!a.hasWindowFocus() || c.getWidth() <= 0) {
            done.invoke();
            return;
        }
        View scrim = findCardSlider(c);
        // Cover cards drop by the container height; without a slider, this case falls through to
        // the fade below.
        if ("cover".equals(getCardMode(a)) && scrim != null) {
            scrim.animate().translationY(c.getHeight()).setDuration(COVER_DUR)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .withEndAction(new CallbackRunnable(done, 0)).start();
        } else if ("push".equals(getCardMode(a)) && !ContainerSessionUtil.containsSession(a) && scrim != null) {
            // 上一级卡片归位
            while (!cardStack.isEmpty()) {
                // Cleared references are discarded, the first live slider moves back to 0 and the
                // loop stops, leaving older entries for deeper levels.
                View prev = (View) ((WeakReference) cardStack.removeLast()).get();
                if (prev != null) {
                    prev.animate().translationX(0).setDuration(PUSH_DUR)
                            .setInterpolator(new DecelerateInterpolator()).start();
                    break;
                }
            }
            // The closing card exits to the right by the full container width.
            scrim.animate().translationX(c.getWidth()).setDuration(PUSH_DUR)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .withEndAction(new CallbackRunnable(done, 1)).start();
        } else {
            // Push cards also take this path when ContainerSessionUtil.containsSession is true;
            // the container fades out while shrinking to 94%.
            c.animate().alpha(0).scaleX(0.94f).scaleY(0.94f).setDuration(CLOSE_DUR)
                    .withEndAction(new CallbackRunnable(done, 2)).start();
        }
    }

    public static FrameLayout openCard(Activity a, int color) {
        boolean under = Boolean.TRUE.equals(a.getIntent() != null
                && a.getIntent().getBooleanExtra("xbUnderlaid", false));
        Pair size = cardSize(a);
        if (size == null) return null;
        FrameLayout bottom = (FrameLayout) a.findViewById(android.R.id.content);
        if (bottom.getChildCount() == 0) return null;
        final View content = bottom.getChildAt(0);
        // Detached first, because a view that still has a parent can't be added to the slider.
        bottom.removeView(content);

        float r = CARD_RADIUS_DP * a.getResources().getDisplayMetrics().density;
        String mode = getCardMode(a);
        // Any mode, cover included, counts as pushing here, which drops the holder's rounded
        // background.
        boolean pushing = mode != null;

        // Read before this call may set sliderRef, so it reflects cards opened earlier.
        if (sliderRef != null) {
            Intent in = a.getIntent();
            if (in == null || !in.getBooleanExtra("xbUnderTarget", false)) {
                pendingUnderTarget = true;
            }
        }

        // slider(内, translationX 承载卡片) > holder(外, 固定裁圆)
        FrameLayout slider = new FrameLayout(a);
        slider.setTag(SLIDER_TAG);
        slider.setBackgroundColor(color);
        slider.addView(content, new FrameLayout.LayoutParams(-1, -1));

        FrameLayout holder = new FrameLayout(a);
        if (!pushing) {
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(r);
            bg.setColor(color);
            holder.setBackground(bg);
        }
        // The outline clip rounds the page's corners even when the holder has no background.
        holder.setClipToOutline(true);
        holder.setOutlineProvider(new RoundOutlineProvider2(r, 1));
        holder.setLayoutParams(new FrameLayout.LayoutParams(
                ((Number) size.getFirst()).intValue(), ((Number) size.getSecond()).intValue(), Gravity.CENTER));
        holder.addView(slider, new FrameLayout.LayoutParams(-1, -1));

        View scrim = new View(a);
        // Underlaid cards get a transparent scrim; all others get a translucent black one.
        scrim.setBackgroundColor(under ? Color.TRANSPARENT : 0x73000000);
        // Clickable, so taps outside the card stop at the scrim.
        scrim.setClickable(true);
        bottom.addView(scrim, new FrameLayout.LayoutParams(-1, -1));
        bottom.addView(holder);
        a.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        if (!under) {
            scrim.setAlpha(0f);
            scrim.animate().alpha(1f).setDuration(SCRIM_DUR).start();
        }

        if ("cover".equals(mode)) {
            // The slider starts one card height below its place and rises to 0.
            slider.setTranslationY(((Number) size.getSecond()).intValue());
            slider.animate().translationY(0).setDuration(COVER_DUR)
                    .setInterpolator(new DecelerateInterpolator()).start();
        } else {
            Intent in = a.getIntent();
            if (in != null && in.getBooleanExtra("xbUnderTarget", false)) {
                // 共享底层：卡片先透明，记下 holder
                holder.setAlpha(0f);
                sliderRef = new WeakReference(holder);
                pendingUnderTarget = false;
            } else if (pushing) {
                // translationX 把整张卡片从右侧滑入
                slider.setTranslationX(((Number) size.getFirst()).intValue());
                slider.animate().translationX(0).setDuration(PUSH_DUR)
                        .setInterpolator(new DecelerateInterpolator()).start();
            } else {
                // Plain entrance: the holder starts invisible at 94% scale, and a task is posted
                // to it rather than run now.
                holder.setAlpha(0f);
                holder.setScaleX(0.94f);
                holder.setScaleY(0.94f);
                holder.post(new ItemLabels(holder, 2));
            }
        }

        Application app = a.getApplication();
        if (!lifecycleRegistered) {
            lifecycleRegistered = true;
            app.registerActivityLifecycleCallbacks(new ActivityWatcher(0));
        }
        return holder;
    }

    public static View findCardSlider(FrameLayout layout) {
        // Only direct children are searched.
        if (layout == null) return null;
        for (int i = 0; i < layout.getChildCount(); i++) {
            View v = layout.getChildAt(i);
            if (SLIDER_TAG.equals(v.getTag())) return v;
        }
        return null;
    }

    public static Pair cardSize(Activity a) {
        if (!isCardSupported(a)) return null;
        Pair ws = getWindowSize(a);
        int screenW = ((Number) ws.getFirst()).intValue();
        int screenH = ((Number) ws.getSecond()).intValue();
        float density = a.getResources().getDisplayMetrics().density;

        // The whole window counts as content, and no status bar height is taken off.
        return sizeForCard(density, screenW, screenH, 0);
    }

    public static Pair sizeForCard(float density, int contentW, int contentH, int statusBarH) {
        // Width is 444 dp, capped by the window less 16 dp per side, then floored at 320 dp; the
        // floor wins, so a 600 px window at density 2 still gets 640 px.
        int w = (int) (CARD_MAX_W_DP * density);
        w = Math.min(w, contentW - (int) (16 * 2 * density));
        w = Math.max(w, (int) (CARD_MIN_W_DP * density));

        // Height is the window less the status bar and 48 dp, at most 2.2 times the width and at
        // least 480 dp; for example, density 2 and a 1600 x 2560 window give w 888 and h min(2464,
        // 1953) = 1953.
        int h = contentH - statusBarH - (int) (16 * 3 * density);
        h = Math.min(h, (int) (w * 2.2f));
        h = Math.max(h, (int) (CARD_MIN_H_DP * density));
        return new Pair(w, h);
    }

    public static Pair getWindowSize(Activity a) {
        int w, h;
        // Before API 30 the real display size is used, and in split screen that is larger than the
        // window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Rect bounds = a.getWindowManager().getCurrentWindowMetrics().getBounds();
            w = bounds.width();
            h = bounds.height();
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            a.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            w = dm.widthPixels;
            h = dm.heightPixels;
        }
        return new Pair(w, h);
    }

    /**
     * An alert over the page (title, message, one OK button); cont resumes once it is dismissed,
     * by the button, the scrim or back.
     */
    public static void openPage(Activity a, String title, String message, kotlinx.coroutines.CancellableContinuation cont) {
        // Both the button and the dismiss path get this callback, and the isActive check keeps the
        // continuation from resuming twice or after cancellation.
        L4.a_2 done = () -> {
            if (cont.isActive()) cont.resumeWith(kotlin.Unit.INSTANCE);
            return kotlin.Unit.INSTANCE;
        };
        DialogViewsKt.showConfirmDialog(a, title, message != null ? message : "", null,
                StringResources.getString(a, "common.ok"), false, false, null, false, done, null, done, 1472);
    }

    static final String SLIDER_TAG = "xb_card_slider";
    /**
     * PEEK_RATIO is a fraction of the container width; the durations are milliseconds, and the
     * *_DP sizes are scaled by density.
     */
    static final float PEEK_RATIO = 0.3f;
    static final int PUSH_DUR = 280;
    static final int SCRIM_DUR = 180;
    static final int CLOSE_DUR = 170;
    static final int COVER_DUR = 280;
    private static final int CARD_MAX_W_DP = 444;
    private static final int CARD_MIN_W_DP = 320;
    private static final int CARD_MIN_H_DP = 480;
    private static final float CARD_RADIUS_DP = 22f;

}
