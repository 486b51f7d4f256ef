/*
 * Drives a focus marker and a zoomed preview over the dashboard RecyclerView laid out by
 * WaterfallFlowLayoutManager. moveFocus picks the next focused item from the layout's cell
 * rectangles, scrolls it into view and, when the zoom is open and focus changed, calls
 * refreshZoom. refreshZoom takes a bitmap from the item's bound holder or DashImageCache and shows
 * it through showZoomFrame when it is large enough, or else shows a sized placeholder and launches
 * CoverRenderCoroutine. generation is incremented on each refresh and close, and pendingJob holds
 * the latest render. release undoes what the constructor attaches.
 */
package cn.dalvovel.xbundleapp;

import O0.ActivityCallback2;
import android.app.Activity;
import cn.dalvovel.xbundleapp.waterfall.WaterfallFlowLayoutManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import focus.DirectionComparator;
import scroll.ZoomScrollListener;

import java.util.ArrayList;
import java.util.Iterator;

public final class ZoomPreviewController {
    public final Activity activity;
    public final FrameLayout root;
    public final DashBoardController panelState;
    public final kotlinx.coroutines.CoroutineScope scope;
    public final float density;
    public final RecyclerView recycler;
    /**
     * Key of the focused dashboard item, compared with DashItem.key(); null until moveFocus picks
     * one.
     */
    public String focusedId;
    /**
     * Non-null only while the zoom overlay is attached to root; closeZoom uses it as the open
     * flag.
     */
    public FrameLayout zoomContainer;
    public ImageView zoomImage;
    public TextView zoomLabel;
    /**
     * Incremented by closeZoom and refreshZoom; refreshZoom hands its new value to the render job
     * and, through showZoomFrame, to the draw listener.
     */
    public int generation;
    /**
     * The render started by the latest refreshZoom; it is cancelled before a new one starts and on
     * close.
     */
    public kotlinx.coroutines.Job pendingJob;
    /**
     * Key last shown in the zoom; refreshZoom keeps the current image instead of a placeholder
     * when it matches.
     */
    public String lastShownId;
    public final ZoomScrollListener scrollListener;

    public ZoomPreviewController(Activity activity, FrameLayout root, DashBoardController panelState, kotlinx.coroutines.CoroutineScope scope) {
        M4.j_2.e(activity, "activity");
        M4.j_2.e(root, "root");
        M4.j_2.e(scope, "scope");
        this.activity = activity;
        this.root = root;
        this.panelState = panelState;
        this.scope = scope;
        this.density = activity.getResources().getDisplayMetrics().density;
        RecyclerView recyclerView2 = panelState.recycler;
        this.recycler = recyclerView2 == null ? null : recyclerView2;
        this.scrollListener = new ZoomScrollListener(this);

        // The recycler itself is made unfocusable with the descendant focusability given here, and
        // the scroll listener added below is removed again in release.
        RecyclerView recyclerView3 = this.recycler;
        if (recyclerView3 != null) {
            recyclerView3.setDescendantFocusability(393216);
        }
        RecyclerView recyclerView4 = this.recycler;
        if (recyclerView4 != null) {
            recyclerView4.setFocusable(false);
        }
        RecyclerView recyclerView5 = this.recycler;
        if (recyclerView5 != null) {
            recyclerView5.addOnScrollListener(this.scrollListener);
        }
        // Hooks this controller into panelState through a CallbackDispatcher; release sets
        // stateHolder back to null.
        panelState.stateHolder = new CallbackDispatcher(22, this);
    }

    /**
     * Shows a finished bitmap in the zoom. It fits the image view inside maxSize with
     * AppHelper.fitSize, sets the widget title as the content description, fills the label from
     * the item's status badge and the back hint, logs the latency and frame size, and attaches a
     * FirstFrameListener carrying frameGen.
     */
    public static final void showZoomFrame(Size2 maxSize, ImageView imageView, DashItem panel, long startTime,
                                     CanvasPanelHolder holder, TextView labelView,
                                     ZoomPreviewController controller, int frameGen, Bitmap frame, String source) {
        ImageView container = imageView;
        AppHelper app = AppHelper.INSTANCE;
        Size2 size = AppHelper.fitSize(app, frame.getWidth(), frame.getHeight(), maxSize.width, maxSize.height);
        container.setLayoutParams(new FrameLayout.LayoutParams(size.width, size.height, 17));
        container.setImageBitmap(frame);
        WidgetRecord widget = BundleRepo.findWidget(panel.ref);
        String title = widget != null ? widget.title : null;
        container.setContentDescription(title == null ? "" : title);

        // The holder's canvas state is used only if its statusText equals the panel key, so a
        // holder that shows a different item adds no status.
        CanvasPanelHolder holderMatch = holder;
        TextProvider state = null;
        if (holderMatch != null) {
            String key = holderMatch.statusText;
            holderMatch = M4.j_2.a(key, panel.key()) ? holderMatch : null;
            if (holderMatch != null) {
                CardCellView canvas = holderMatch.canvasView;
                if (canvas != null) {
                    state = canvas.getHostState();
                }
            }
        }

        String statusKey = null;
        if (state != null) {
            WidgetPill badge = WidgetStates.toBadge(state);
            if (badge != null) {
                statusKey = badge.key;
            }
        }
        String statusLabel = null;
        if (statusKey != null) {
            statusLabel = StringResources.get(controller.activity, statusKey);
        }
        // The status label and the back hint are combined with "  ·  " as the separator.
        String body = y4.k_2.s0(y4.j_2.c0(new String[]{statusLabel, StringResources.get(controller.activity, "tv.focus.back")}),
                "  ·  ", null, null, null, 62);
        labelView.setText(body);
        String bundleId = panel.key();
        // Latency uses the same elapsedRealtime clock as startTime, which refreshZoom records
        // before looking for a bitmap.
        long latency = SystemClock.elapsedRealtime() - startTime;
        int w = frame.getWidth();
        int h = frame.getHeight();
        int generation = frame.getGenerationId();
        Log.i("XBTV", "zoom ready bid=" + bundleId + " source=" + source
                + " latency_ms=" + latency + " pixels=" + w + "x" + h
                + " display=" + size.width + "x" + size.height
                + " frame=" + generation);
        // The listener gets frameGen and startTime for the moment the image is first drawn.
        FirstFrameListener onDraw = new FirstFrameListener(frameGen, controller, container, panel, source, startTime);
        container.getViewTreeObserver().addOnDrawListener(onDraw);
    }

    /**
     * Returns false and changes nothing when no zoom is open.
     */
    public final boolean closeZoom() {
        FrameLayout frameLayout = this.zoomContainer;
        if (frameLayout == null) {
            return false;
        }
        // After this increment, any render or draw listener created earlier holds a frameGen that
        // no longer equals generation.
        this.generation++;
        kotlinx.coroutines.Job job = this.pendingJob;
        if (job != null) {
            job.cancel((java.util.concurrent.CancellationException) null);
        }
        this.pendingJob = null;
        ImageView imageView = this.zoomImage;
        if (imageView != null) {
            // The bitmap is cleared from the image view before the overlay is removed, so the view
            // no longer references it.
            imageView.setImageBitmap(null);
        }
        this.zoomContainer = null;
        this.zoomImage = null;
        this.zoomLabel = null;
        // With lastShownId reset, the next refresh treats its item as new and shows the
        // placeholder.
        this.lastShownId = null;
        this.root.removeView(frameLayout);
        String str = this.focusedId;
        Log.i("XBTV", "zoom closed bid=" + str);
        return true;
    }

    /**
     * Closes any open zoom, unhooks panelState.stateHolder and removes the scroll listener added
     * in the constructor.
     */
    public final void release() {
        closeZoom();
        this.panelState.stateHolder = null;
        RecyclerView recyclerView = this.recycler;
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(this.scrollListener);
        }
    }

    /**
     * Returns null when there is no recycler or its layout manager is not a
     * WaterfallFlowLayoutManager.
     */
    public final WaterfallFlowLayoutManager findDashLayoutManager() {
        RecyclerView recyclerView = this.recycler;
        RecyclerView.LayoutManager layoutManager = recyclerView == null ? null : recyclerView.getLayoutManager();
        return layoutManager instanceof WaterfallFlowLayoutManager ? (WaterfallFlowLayoutManager) layoutManager : null;
    }

    /**
     * Moves focusedId to the best cell in direction, using cell bounds from WaterfallFlowLayoutManager. It
     * then scrolls the cell inside an 8 dp margin and refreshes an open zoom when focus changed.
     */
    public final void moveFocus(SwipeDirection direction) {
        String bid;
        Rect rect;
        WaterfallFlowLayoutManager dashLayoutManager = findDashLayoutManager();
        // Without the waterfall layout manager there are no cell rectangles, so focus does not
        // move.
        if (dashLayoutManager == null) {
            return;
        }

        ArrayList items = this.panelState.items;

        ArrayList targetList = new ArrayList();
        int index = 0;

        // One Target is built for each item whose cell in allItems at the same index has a
        // rectangle; items without one take no part in the search.
        for (Object item : y4.k_2.J0(items)) {
            int cellIndex = index + 1;
            if (index < 0) {
                y4.l_2.Z();
                throw null;
            }
            DashItem cell = (DashItem) item;
            Target target = null;
            WaterfallFlowLayoutManager dashLayoutManager2 = findDashLayoutManager();
            if (dashLayoutManager2 != null) {
                ActivityCallback2 cellInfo = (ActivityCallback2) y4.k_2.p0(dashLayoutManager2.allItems, index);
                rect = cellInfo != null ? cellInfo.rect : null;
                if (rect != null) {
                    target = new Target(cell.key(), rect.left, rect.top, rect.right, rect.bottom);
                }
            }

            if (target != null) {
                targetList.add(target);
            }
            index = cellIndex;
        }

        String current = this.focusedId;
        // verticalOffset serves as the viewport top, in the same coordinates as the cell
        // rectangles.
        int scrollTop = dashLayoutManager.verticalOffset;
        RecyclerView recyclerView = this.recycler;

        int viewportHeight = recyclerView != null ? recyclerView.getHeight() : 0;
        Iterator iterator = targetList.iterator();

        Object targetItem = null;
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            Object next = iterator.next();
            if (M4.j_2.a(((Target) next).bid, current)) {
                targetItem = next;
                break;
            }
        }

        Target currentTarget = (Target) targetItem;
        String nextBid;
        // When the current focus is not among the targets, cells overlapping the viewport are
        // tried first, and all cells only if that gives no target with a bid. With scrollTop 400
        // and height 600, a cell spanning 300 to 450 counts as visible and one spanning 1000 to
        // 1200 does not.
        if (currentTarget == null) {
            ArrayList visibleTargets = new ArrayList();
            Iterator iterator2 = targetList.iterator();
            while (iterator2.hasNext()) {
                Object next2 = iterator2.next();
                Target candidate = (Target) next2;
                if (candidate.bottom > scrollTop) {
                    boolean isVisible = candidate.top < scrollTop + viewportHeight;
                    if (isVisible) {
                        visibleTargets.add(next2);
                    }
                }
            }

            KindComparator fallbackComparator = new KindComparator(28);
            SortComparator2 comparator2 = new SortComparator2(6, fallbackComparator);
            Target fallbackTarget = (Target) y4.k_2.x0(visibleTargets, comparator2);

            if (fallbackTarget != null && fallbackTarget.bid != null) {
                nextBid = fallbackTarget.bid;
            } else {
                KindComparator fallbackComparator2 = new KindComparator(29);
                SortComparator2 comparator3 = new SortComparator2(7, fallbackComparator2);
                Target fallbackItem = (Target) y4.k_2.x0(targetList, comparator3);

                nextBid = fallbackItem != null ? fallbackItem.bid : null;
            }
        } else {
            ArrayList targets = targetList;
            Target sourceTarget = currentTarget;
            // LEFT and RIGHT search along the horizontal axis, UP and DOWN along the vertical;
            // RIGHT and DOWN are the forward directions.
            boolean isHorizontal = direction == SwipeDirection.LEFT || direction == SwipeDirection.RIGHT;
            boolean isForward = direction == SwipeDirection.RIGHT || direction == SwipeDirection.DOWN;
            T4.l_2 sequence = new T4.l_2(1, targets);

            // Candidates pass two filters: a CallbackDispatcher filter built from the source
            // target, then an AxisPredicate for the axis and side of the move.
            CallbackDispatcher filterComparator = new CallbackDispatcher(21, sourceTarget);
            kotlin.sequences.FilteringSequence filterSequence = new kotlin.sequences.FilteringSequence(sequence, true, filterComparator);
            AxisPredicate axisComparator = new AxisPredicate(isHorizontal, sourceTarget, isForward);
            kotlin.sequences.FilteringSequence usableSequence = new kotlin.sequences.FilteringSequence(filterSequence, true, axisComparator);

            BoundsComparator sortComparator = new BoundsComparator(isHorizontal, sourceTarget);
            DirectionComparator directionComparator = new DirectionComparator(sortComparator, direction, sourceTarget, isHorizontal);

            // Keeps a single best candidate: on a DirectionComparator tie, J5.c_2.i over the tops
            // and then the lefts decides, and a later candidate replaces the kept one only when
            // the result is positive, so fully equal candidates keep the earliest.
            java.util.Iterator it = usableSequence.iterator();
            Object bestCandidate = null;
            if (it.hasNext()) {
                Object last = it.next();
                while (it.hasNext()) {
                    Object next5 = it.next();
                    Target candidateA = (Target) last;
                    Target candidateB = (Target) next5;

                    int comparison = directionComparator.compare(last, next5);
                    if (comparison == 0) {
                        comparison = J5.c_2.i(candidateA.top, candidateB.top);
                    }
                    if (comparison == 0) {
                        comparison = J5.c_2.i(candidateA.left, candidateB.left);
                    }
                    if (comparison > 0 == true) {
                        last = next5;
                    }
                }
                bestCandidate = last;
            }

            Target directionalTarget = (Target) bestCandidate;
            // When no candidate lies in that direction, focus stays on the current cell.
            if (directionalTarget != null) {
                String clickedBid = directionalTarget.bid;
                nextBid = clickedBid != null ? clickedBid : currentTarget.bid;
            } else {
                nextBid = currentTarget.bid;
            }
        }

        bid = nextBid;
        if (bid != null) {
            String nextBid2 = bid;
            // A move that stays on the same cell writes no log and does not refresh an open zoom,
            // though the scroll correction below still runs.
            boolean sameTarget = M4.j_2.a(this.focusedId, nextBid2);
            this.focusedId = nextBid2;

            // Finds the item's position in items, or -1 when its key is absent, to look up its
            // cell rectangle.
            Iterator it2 = y4.k_2.J0(items).iterator();
            int itemPosition = 0;
            while (true) {
                if (!it2.hasNext()) {
                    itemPosition = -1;
                    break;
                }
                Object next = it2.next();
                DashItem item = (DashItem) next;
                String itemKey = item.key();
                if (M4.j_2.a(itemKey, bid)) {
                    break;
                }
                itemPosition++;
            }

            rect = null;
            WaterfallFlowLayoutManager dashLayoutManager3 = findDashLayoutManager();
            if (dashLayoutManager3 != null) {
                ActivityCallback2 cellInfo = (ActivityCallback2) y4.k_2.p0(dashLayoutManager3.allItems, itemPosition);
                rect = cellInfo != null ? cellInfo.rect : null;
            }

            if (rect != null) {
                WaterfallFlowLayoutManager dashLayoutManager4 = findDashLayoutManager();
                int scrollOffset = dashLayoutManager4 != null ? dashLayoutManager4.verticalOffset : 0;
                int recyclerHeight = recyclerView != null ? recyclerView.getHeight() : 0;
                // The margin is 8 density units; with density 2 it is 16 px. With offset 1000 and
                // height 800, a cell from 1700 to 1900 ends below 1784, so correction = 1900 -
                // 1000 - 800 + 16 = 116 px downward.
                int paddingPx = (int) (8 * density);
                int fitHeight = recyclerHeight - paddingPx * 2;
                int correction = 0;

                // A cell taller than the viewport minus both margins is aligned to the top margin,
                // even if part of it is already visible.
                if (rect.height() > fitHeight) {
                    correction = rect.top - scrollOffset - paddingPx;
                } else if (rect.top < scrollOffset + paddingPx) {
                    correction = rect.top - scrollOffset - paddingPx;
                } else if (rect.bottom > scrollOffset + recyclerHeight - paddingPx) {
                    correction = rect.bottom - scrollOffset - recyclerHeight + paddingPx;
                }

                if (recyclerView != null) {
                    // Any running scroll is stopped first, so the correction starts from the
                    // offset just read.
                    recyclerView.stopScroll();
                }

                if (correction != 0 && recyclerView != null) {
                    recyclerView.smoothScrollBy(0, correction);
                }
            }

            // The decorations and the list are invalidated on every move, even when focus stayed
            // on the same cell.
            if (recyclerView != null && recyclerView.getItemDecorationCount() != 0) {
                recyclerView.invalidateItemDecorations();
            }
            if (recyclerView != null) {
                recyclerView.invalidate();
            }
            if (!sameTarget) {
                Log.i("XBTV", "focus bid=" + nextBid2);
            }

            boolean zoomOpen = this.zoomContainer != null;
            if (zoomOpen && !sameTarget) {
                refreshZoom();
            }
        }
    }

    /**
     * Rebuilds the zoom for focusedId and returns early if that item is gone or the zoom image or
     * label is missing.
     */
    public final void refreshZoom() {
        Object item = null;
        ArrayList items = this.panelState.items;
        ArrayList items2 = items;
        Iterator iterator = y4.k_2.J0(items2).iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            String key = ((DashItem) next).key();
            if (M4.j_2.a(key, this.focusedId)) {
                item = next;
                break;
            }
        }
        DashItem panel = (DashItem) item;
        if (panel == null) {
            return;
        }
        final ImageView container = this.zoomImage;
        if (container == null) {
            return;
        }
        final TextView labelView = this.zoomLabel;
        if (labelView == null) {
            return;
        }
        final long startTime = SystemClock.elapsedRealtime();
        FrameLayout rootView = this.root;
        int rootWidth = rootView.getWidth();
        final int rootHeight = rootView.getHeight();
        // Margins scale with root width against a 960 px base: a 1920×1080 root gives scale 2,
        // margins of 96 and 110 px, and maxSize 1728×860; each side is held at 1 px or more.
        float baseDensity = 960.0F;
        float scale = rootWidth / baseDensity;
        float horizontalPadding = (int) (48 * scale);
        int contentWidth = rootWidth - (int) horizontalPadding * 2;

        int contentMinWidth = contentWidth;
        if (contentMinWidth < 1) {
            contentMinWidth = 1;
        }

        float verticalPadding = (int) (55 * scale);
        int contentHeight = rootHeight - (int) verticalPadding * 2;
        int contentMinHeight = contentHeight;
        if (contentMinHeight < 1) {
            contentMinHeight = 1;
        }

        final Size2 maxSize = new Size2(contentMinWidth, contentMinHeight);
        // The new generation becomes frameGen, which the render job and the shown frame both
        // receive.
        final int frameGen = this.generation + 1;
        this.generation = frameGen;
        kotlinx.coroutines.Job job = this.pendingJob;
        if (job != null) {
            job.cancel((java.util.concurrent.CancellationException) null);
        }
        this.pendingJob = null;

        // Finds the item's adapter position by matching keys, -1 when it is not found, to reach
        // its bound view holder.
        RecyclerView recyclerView = this.recycler;
        RecyclerView.ViewHolder holder = null;
        if (recyclerView != null) {
            int adapterPos = -1;
            int index2 = 0;
            Iterator iterator2 = y4.k_2.J0(items).iterator();
            while (iterator2.hasNext()) {
                DashItem current = (DashItem) iterator2.next();
                String key = current.key();
                if (M4.j_2.a(key, panel.key())) {
                    adapterPos = index2;
                    break;
                }
                index2++;
            }
            holder = recyclerView.findViewHolderForAdapterPosition(adapterPos);
        }

        final CanvasPanelHolder panelHolder = holder instanceof CanvasPanelHolder ? (CanvasPanelHolder) holder : null;
        Bitmap panelBitmap;
        // The bitmap is taken from the matched holder's canvas image when its drawable is a
        // BitmapDrawable; in every other case it comes from DashImageCache.getMemoryCached for the
        // item's ref and params. A holder whose statusText is not this key is ignored.
        CanvasPanelHolder matchedHolder = panelHolder;
        if (matchedHolder != null) {
            String panelStatus = matchedHolder.statusText;
            matchedHolder = M4.j_2.a(panelStatus, panel.key()) ? matchedHolder : null;
            if (matchedHolder != null) {
                CardCellView canvasView = matchedHolder.canvasView;
                if (canvasView != null) {
                    Drawable drawable = canvasView.imageView.getDrawable();
                    BitmapDrawable bitmapDrawable = null;
                    if (drawable instanceof BitmapDrawable) {
                        bitmapDrawable = (BitmapDrawable) drawable;
                    }
                    Bitmap drawableBitmap = bitmapDrawable != null ? bitmapDrawable.getBitmap() : null;
                    if (drawableBitmap == null) {
                        Activity activity = this.activity;
                        String cacheKey = panel.ref;
                        java.util.Map cacheParam = panel.params;
                        drawableBitmap = DashImageCache.getMemoryCached(activity, cacheKey, cacheParam);
                    }
                    panelBitmap = drawableBitmap;
                } else {
                    Activity activity = this.activity;
                    String cacheKey2 = panel.ref;
                    java.util.Map cacheParam2 = panel.params;
                    panelBitmap = DashImageCache.getMemoryCached(activity, cacheKey2, cacheParam2);
                }
            } else {
                Activity activity = this.activity;
                String cacheKey3 = panel.ref;
                java.util.Map cacheParam3 = panel.params;
                panelBitmap = DashImageCache.getMemoryCached(activity, cacheKey3, cacheParam3);
            }
        } else {
            Activity activity = this.activity;
            String cacheKey4 = panel.ref;
            java.util.Map cacheParam4 = panel.params;
            panelBitmap = DashImageCache.getMemoryCached(activity, cacheKey4, cacheParam4);
        }

        Bitmap cachedBitmap = panelBitmap;
        String beforeRenderId = this.lastShownId;
        // sameId compares with the key shown before this call, then lastShownId moves to this key.
        boolean sameId = M4.j_2.a(beforeRenderId, panel.key());
        this.lastShownId = panel.key();

        // 已显示的帧足够大时直接放大显示。
        AppHelper app = AppHelper.INSTANCE;
        if (cachedBitmap != null) {
            // On this path no render job starts, so pendingJob stays null after the cancel above.
            if (app.isLargeEnough(cachedBitmap.getWidth(), cachedBitmap.getHeight(), maxSize)) {
                showZoomFrame(maxSize, container, panel, startTime, panelHolder, labelView, this,
                        frameGen, cachedBitmap, "shown-frame");
                return;
            }
        }

        // 同一项再次刷新时保留当前图像，新项先显示占位尺寸和提示。
        if (!sameId) {
            // The placeholder size comes from the item's span layout through GridMetrics, fitted
            // into maxSize like a real frame.
            GridMetrics gridMetrics = new GridMetrics(1);
            x4.f_2 preview = gridMetrics.sizeForSpan(BundleRepo.layoutOf(panel.ref));
            Size2 displaySize = AppHelper.fitSize(app,
                    ((Number) preview.a).intValue(),
                    ((Number) preview.b).intValue(),
                    maxSize.width, maxSize.height);
            container.setLayoutParams(new FrameLayout.LayoutParams(displaySize.width, displaySize.height, 17));
            container.setImageBitmap(cachedBitmap);

            // Reached only when the cached bitmap is missing or too small: the label reads loading
            // without one and refining while the smaller one is shown.
            String placeholderMessageKey =
                    (cachedBitmap == null) ? "tv.focus.loading" : "tv.focus.refining";
            String placeholderMessage = StringResources.get(activity, placeholderMessageKey);
            labelView.setText(placeholderMessage);
        }

        // The coroutine gets the same frameGen, maxSize and startTime, plus the cached bitmap,
        // which may be null.
        CoverRenderCoroutine renderJob = new CoverRenderCoroutine(frameGen, this, container, maxSize,
                cachedBitmap, labelView, panelHolder, panel, startTime, null);

        // The launched job is kept in pendingJob so the next refresh or closeZoom can cancel it.
        this.pendingJob = X4.B_2.v(this.scope, null, renderJob, 3);
    }
}
