/*
 * Shows one card bitmap stretched over the whole view, turns the last touch into a hit-region
 * event in the card's spec coordinates, and reloads the picture through a renderer or a host-state
 * source. bind resets the regions and spec size, shows a static or fallback bitmap at once, then
 * calls reload and setupRefresh in that order. reload bumps generation and hands the new value to
 * the loader it starts. loadCard gates a task through the registry and pendingRequest, either
 * running it now or posting it later. All delayed work goes through the one main-looper handler,
 * so cancelling must use that same handler.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import kotlin.collections.EmptyList;
import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.NoWhenBranchMatchedException;
import app.form.TaskRunnable;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import app.widget.DelayedTask;
import app.wishes.DispatchRunnable;

import java.util.List;

/**
 * Card view: shows one card image, maps taps and long presses to its hit regions and reloads the image.
 **/
public final class CardCellView extends FrameLayout {
    /**
     * Registry consulted by loadCard under the key "card"; the constructor sets its baseUsed flag
     * before any load.
     */
    public final TrackRegistry cache = new TrackRegistry(0L);
    public final ImageView imageView;
    public ShimmerView overlayView;
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Size of the coordinate space that hit regions use; while either value is 0 no region can be
     * hit, and bind resets both to 0.
     */
    public double specWidth = 0.0;
    public double specHeight = 0.0;
    public boolean hasBitmap = false;
    /**
     * Regions are sorted with KindComparator(18) on every gesture and the first one containing the
     * point wins, so that order settles overlaps.
     */
    public List hitRegions = EmptyList.INSTANCE;
    public Function0 fallbackImage;

    public Function0 onWholeCard;
    public Function0 onWholeLongPress;
    public Function2 onCellEvent;
    /**
     * Set only for long presses: the view's on-screen origin plus the touch offset, truncated to
     * whole pixels.
     */
    public int[] lastLongPressScreenPoint;

    // Last touch position in view coordinates.
    public float touchX;
    /**
     * dispatchGesture reads touchX and touchY as offsets inside the view.
     */
    public float touchY;

    public boolean tapEnabled = true;
    public Integer placeholderColor;

    // Pipeline state.
    public Function1 hostStateSource;
    public Function1 onHostState;
    public Function2 cellRenderer;
    public Function1 onStateRequest;
    public CoroutineScope coroutineScope;
    public DelayedTask refreshTask;
    /**
     * True after bind found no static bitmap but has a fallback; reload passes it on as keepOld
     * and clears it, so only the next reload sees it.
     */
    public boolean fallbackShown = false;
    /**
     * Raised by one for each loader reload starts, and the new value is passed to that loader as
     * its token.
     */
    public int generation = 0;
    /**
     * Set to true only on the renderer path of reload.
     */
    public boolean loading = false;
    public TextProvider hostState;

    // Pending request and its delayed dispatch.
    public PendingFade pendingRequest;
    public DispatchRunnable pendingRunnable;

    public CardCellView(Context ctx) {
        super(ctx);
        ImageView img = new ImageView(ctx);
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        // FIT_XY with match-parent size stretches the bitmap over the image view, which is why a
        // touch can be scaled to spec units linearly.
        img.setLayoutParams(new LayoutParams(-1, -1));
        this.imageView = img;
        cache.baseUsed = true;
        addView(imageView);
        setOnTouchListener(new DragTouchListener(1, this));
        setOnClickListener(new ClickDispatcher(11, this));
        setOnLongClickListener(new DashboardLongClickListener(0, this));
        // Click, long-click and focus follow tapEnabled, which starts as true.
        setClickable(tapEnabled);
        setLongClickable(tapEnabled);
        setFocusable(tapEnabled);
    }

    /** Whether the card's picture is on screen (visible, not faded out, with a drawable). */
    public final boolean imageVisible() {
        return imageView.getVisibility() == VISIBLE && imageView.getAlpha() > 0f && imageView.getDrawable() != null;
    }

    public final TextProvider getHostState() { return hostState; }
    public final int[] getLastLongPressScreenPoint() { return lastLongPressScreenPoint; }
    public final Function2 getOnCellEvent() { return onCellEvent; }
    public final Function1 getOnHostState() { return onHostState; }
    public final Function0 getOnWholeCard() { return onWholeCard; }
    public final Function0 getOnWholeLongPress() { return onWholeLongPress; }
    public final Integer getPlaceholderColor() { return placeholderColor; }
    public final boolean getTapEnabled() { return tapEnabled; }

    public final void setOnCellEvent(Function2 listener) { this.onCellEvent = listener; }
    public final void setOnHostState(Function1 listener) { this.onHostState = listener; }
    public final void setOnWholeCard(Function0 callback) { this.onWholeCard = callback; }
    public final void setOnWholeLongPress(Function0 callback) { this.onWholeLongPress = callback; }
    public final void setPlaceholderColor(Integer color) {
        this.placeholderColor = color;
        // A null color leaves the current background as it is.
        if (color != null) imageView.setBackgroundColor(color);
    }
    public final void setTapEnabled(boolean enabled) {
        this.tapEnabled = enabled;
        setClickable(enabled);
        setLongClickable(tapEnabled);
        setFocusable(tapEnabled);
    }

    /** Maps the last touch to a hit region (in spec coordinates) and reports it, else the whole-card callbacks. */
    public final void dispatchGesture(ClickKind kind) {
        if (kind == ClickKind.LONG_PRESS) {
            int[] loc = new int[2];
            getLocationOnScreen(loc);
            lastLongPressScreenPoint = new int[] { loc[0] + (int) touchX, loc[1] + (int) touchY };
        }
        // Display size comes from the image view, not the frame, because the stretched bitmap
        // fills the image view.
        double displayW = imageView.getWidth();
        double displayH = imageView.getHeight();
        CanvasHit hit = null;
        // Guards against dividing by zero; if any size is 0, no region is hit and the whole-card
        // callbacks run.
        if (displayW > 0.0 && displayH > 0.0 && specWidth > 0.0 && specHeight > 0.0) {
            // Example: touchX 150 on a 300 px wide image with specWidth 1000 gives specX 500.
            double specX = (touchX / displayW) * specWidth;
            double specY = (touchY / displayH) * specHeight;
            for (CanvasHit region : (Iterable<CanvasHit>) CollectionsKt.sortedWith(this.hitRegions, new KindComparator(18))) {
                // Edges are half-open: a region with x 0 and w 100 holds specX 0 up to just under
                // 100, but not 100.
                if (specX >= region.x && specX < region.x + region.w
                        && specY >= region.y && specY < region.y + region.h) {
                    hit = region;
                    break;
                }
            }
        }
        if (hit != null) {
            Function2 listener = this.onCellEvent;
            if (listener != null) listener.invoke(hit, kind);
        } else if (kind == ClickKind.TAP) {
            if (onWholeCard != null) onWholeCard.invoke();
        } else {
            if (onWholeLongPress != null) onWholeLongPress.invoke();
        }
    }

    public final void cancelPending() {
        // Drops the delayed dispatch and pending request together, so loadCard next runs its task
        // at once.
        if (pendingRunnable != null) handler.removeCallbacks(pendingRunnable);
        pendingRunnable = null;
        pendingRequest = null;
        ShimmerView shimmerView = overlayView;
        if (shimmerView != null) {
            // Cancelling the animation first keeps a running fade from changing alpha after the
            // overlay is hidden.
            shimmerView.animate().cancel();
            shimmerView.setAlpha(0.0f);
            shimmerView.setVisibility(View.GONE);
        }
    }

    public final boolean hasImage() {
        Drawable d = imageView.getDrawable();
        Bitmap bitmap = null;
        // Only a BitmapDrawable with a non-null bitmap counts; any other drawable type gives
        // false, unlike imageVisible.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) (d instanceof BitmapDrawable ? d : null);
        if (bitmapDrawable != null) bitmap = bitmapDrawable.getBitmap();
        return bitmap != null;
    }

    /** Binds the sources, shows the static or fallback image at once, then reloads and schedules the refresh. */
    public final void bind(CoroutineScope scope, Function1 ctxFn, Function0 fallback,
              Function1 onStateRequest, Long refreshMs, Function0 staticSource,
              Function2 renderer) {
        this.coroutineScope = scope;
        this.hostStateSource = ctxFn;
        this.cellRenderer = renderer;
        this.hostState = null;
        // The previous binding's delayed dispatch and overlay are cleared before the new sources
        // take effect.
        cancelPending();
        this.fallbackImage = fallback;
        this.onStateRequest = onStateRequest;
        this.hitRegions = EmptyList.INSTANCE;
        this.specWidth = 0.0;
        this.specHeight = 0.0;
        this.fallbackShown = false;
        boolean hasFallback = false;

        // A static source wins: a null result clears the image and only flags the fallback for
        // reload; the fallback is drawn here only when there is no static source, and if it yields
        // null the old bitmap and hasBitmap stay.
        if (staticSource != null) {
            Bitmap bitmap = (Bitmap) staticSource.invoke();
            if (bitmap != null) {
                this.imageView.setImageBitmap(bitmap);
                this.hasBitmap = true;
            } else {
                this.imageView.setImageBitmap(null);
                this.hasBitmap = false;
                if (fallback != null) hasFallback = true;
                this.fallbackShown = hasFallback;
            }
        } else if (fallback != null) {
            Bitmap fb = (Bitmap) fallback.invoke();
            if (fb != null) {
                this.imageView.setImageBitmap(fb);
                this.hasBitmap = true;
            }
        }

        // reload must follow the field resets above, because it reads fallbackShown, fallbackImage
        // and the sources.
        reload();
        setupRefresh(refreshMs);
    }

    /** Starts a load with a new generation token; the renderer wins over the host-state source. */
    public final void reload() {
        CoroutineScope coroutineScope = this.coroutineScope;
        // Without a scope, as before the first bind, nothing loads.
        if (coroutineScope == null) return;

        int token;
        // The renderer takes priority; if both it and hostStateSource are null, reload returns
        // without raising generation.
        if (this.cellRenderer != null) {
            token = ++generation;
            boolean keepOld = fallbackShown;
            fallbackShown = false;
            Function0 fb = fallbackImage;
            loading = true;
            X4.B_2.v(coroutineScope, null,
                    new CardImageLoader(keepOld, fb, token, this, (Function2) cellRenderer, null), 3);
            return;
        }

        Function1 src = hostStateSource;
        if (src == null) return;
        token = ++generation;
        boolean keepOld = fallbackShown;
        fallbackShown = false;
        Function0 fb = fallbackImage;
        X4.B_2.v(coroutineScope, null,
                new WidgetImageLoader(keepOld, fb, token, this, (Function1) src, null), 3);
    }

    /**
     * Runs the task at once unless a request is pending and the registry asks to wait;
     * then the task is posted with the registry's delay.
     */
    public static final void loadCard(CardCellView view, int itemIndex, TaskRunnable task) {
        PendingFade request = view.pendingRequest;
        if (request == null) {
            task.run();
            return;
        }
        // The pending request is used once and consumed before the registry is asked.
        view.pendingRequest = null;
        if (view.pendingRunnable != null) view.handler.removeCallbacks(view.pendingRunnable);
        view.pendingRunnable = null;
        // Uptime is monotonic, so changing the wall clock cannot skew the registry's timing.
        long now = SystemClock.uptimeMillis();
        ExpiryBase expiry = view.cache.releaseTrack("card", request, now);
        if (expiry instanceof SingletonScreen) {
            task.run();
            // After running at once, cancelPending also hides the overlay.
            view.cancelPending();
            return;
        }
        if (expiry instanceof CrossfadeTransition) {
            // Any earlier runnable was removed above, so only this one stays posted, waiting
            // waitMs.
            view.pendingRunnable = new DispatchRunnable(itemIndex, view, task, 5);
            view.handler.postDelayed(view.pendingRunnable,
                    ((CrossfadeTransition) expiry).waitMs);
            return;
        }
        // Any other ExpiryBase subtype fails loudly instead of dropping the task.
        throw new NoWhenBranchMatchedException();
    }

    /** Cancels any scheduled refresh and, for a positive interval, schedules a new one. */
    private void setupRefresh(Long intervalMs) {
        DelayedTask runnable = this.refreshTask;
        // Removing first keeps at most one refresh posted; a null, 0 or negative interval leaves
        // none.
        if (runnable != null) this.handler.removeCallbacks(runnable);
        this.refreshTask = null;
        if (intervalMs != null && intervalMs > 0) {
            long ms = intervalMs;
            DelayedTask newRunnable = new DelayedTask(17, this, ms, false);
            this.refreshTask = newRunnable;
            this.handler.postDelayed(newRunnable, ms);
        }
    }
}
