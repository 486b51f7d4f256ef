/*
 * Vertical scroller that shows one rendered page in a single child frame and starts node tasks as
 * nodes come near. render stores the runtime and builds the page at the view's width, or waits for
 * onSizeChanged to report one. It then swaps the new page for the old child and gathers fireable
 * NodeViews once. On each scroll, fireVisibleNodes walks those nodes, skips ones already running,
 * and starts a RunTaskCoroutine for each whose top is within 200dp below the viewport. The
 * listener set through setOnScrollY receives the new scroll Y after that check.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

/**
 * Page scroller: hosts the rendered page and fires nodes as they come within range of the viewport.
 */
public final class XbPageScrollView extends ScrollView {
    public final kotlinx.coroutines.CoroutineScope scope = X4.B_2.d();
    public XPage runtime;
    public FrameLayout pageView;
    /** Nodes that can fire, gathered once per render (not per scroll frame). */
    public Object nodes = y4.s_2.a;
    public Function1 scrollListener;
    public int renderCount;
    public DeferredBindAction pendingLayout;

    public XbPageScrollView(Context ctx) {
        super(ctx);
        setClipToPadding(false);
        int navH = 0;
        // If the system has no navigation_bar_height dimension, the id is 0 and the bottom padding
        // stays 0.
        int resId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resId > 0) {
            navH = getResources().getDimensionPixelSize(resId);
        }
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), navH);
        setNestedScrollingEnabled(true);
    }

    /**
     * Builds the page for the given snapshot and replaces the previously shown one.
     */
    public final void render(ResourceNode resolved, PageNodeLoader engine, XPage runtime, formconfig.view.ArchiveFile dsl) {
        this.runtime = runtime;
        // The counter advances before the width check, so a deferred render carries its own token.
        final int token = ++renderCount;
        if (getWidth() <= 0) {
            // Rendered later from onSizeChanged, once the view has a width.
            pendingLayout = new DeferredBindAction(token, this, resolved, engine, runtime, dsl);
            return;
        }
        // Rendering now supersedes any render still waiting for a width.
        pendingLayout = null;
        float designWidth = getWidth();
        runtime.refs.clear();
        // skipViewIndex suppresses indexing for one render only and is reset as it is read.
        // Otherwise the old page's node views are indexed into runtime.refs before that page is
        // removed.
        if (runtime.skipViewIndex) {
            runtime.skipViewIndex = false;
        } else if (pageView != null) {
            collectNodeViews(pageView, runtime.refs);
        }
        DashImageCache cache = DashImageCache.INSTANCE;
        Context dashboardContext = getContext();

        x4.f_2 trait = DashImageCache.readStyle(dashboardContext);
        // For example, a dark style whose trait.b is 2 gives "d.2".
        String dark = (Boolean) trait.a ? "d" : "l";
        runtime.lastInput = dark + "." + trait.b;

        if (pageView != null) {
            removeView(pageView);
        }
        // For example, height 2000 with bottom padding 120 gives 1880; with no height yet, the
        // display height is used.
        float viewportHeight = (float) (getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels)
                - getPaddingBottom();
        Pair<FrameLayout, Float> result;
        // DefaultMode pages are built once at a measured height and wrapped in a plain frame.
        // Other pages go into a ComponentHostView that reports its own height changes.
        if (resolved.state instanceof DefaultMode) {
            Pair<View, Float> mounted = ExpiryBase.buildPage(
                    getContext(), resolved, designWidth, engine, runtime, dsl, scope, viewportHeight);
            FrameLayout next = new FrameLayout(getContext());
            next.addView(mounted.getFirst(), new FrameLayout.LayoutParams((int) designWidth, (int) (float) mounted.getSecond()));
            result = new Pair<>(next, mounted.getSecond());
        } else {
            // Unlike viewportHeight, this value keeps the bottom padding. It is only the starting
            // height, and ComponentHostView reports later changes through LayoutSizeAction.
            float screenHeight = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
            ComponentHostView next = new ComponentHostView(
                    getContext(), resolved, designWidth, screenHeight, engine, runtime, dsl, scope, viewportHeight);
            next.setOnHeightChange(new LayoutSizeAction(next, designWidth, this));
            result = new Pair<>(next, (float) screenHeight);
        }
        FrameLayout displayed = result.getFirst();
        float contentHeight = result.getSecond();
        // Page background color, if the page declares one.
        Number scrollBg = ExpiryBase.pageBackgroundColor(getContext(), resolved, runtime);
        if (scrollBg != null) {
            int colorInt = scrollBg.intValue();
            displayed.setBackgroundColor(colorInt);
            setBackgroundColor(colorInt);
        }
        // The child is sized to design width by content height, so the scroll range follows the
        // built page.
        displayed.setLayoutParams(new FrameLayout.LayoutParams((int) designWidth, (int) contentHeight));
        addView(displayed);
        pageView = displayed;
        runtime.getClock().baseUsed = true;
        // refs is emptied again, so the index of old views exists only while the new page is
        // built.
        runtime.refs.clear();

        ArrayList collected = new ArrayList<>();
        // Collected once here, so scroll events only walk this stored list.
        collectFireable(collected, displayed);
        nodes = collected;
        post(new ScrollViewRunnable(this, 0));
    }

    /**
     * Depth-first walk. A NodeView is added, and its children are still searched.
     */
    public static final void collectFireable(ArrayList acc, View v) {
        // Nested NodeViews are collected too, each parent before its children.
        if (v instanceof NodeView) acc.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) collectFireable(acc, group.getChildAt(i));
        }
    }

    /** Indexes every view that carries a node id, keyed by that id. */
    public static void collectNodeViews(View view, HashMap map) {
        // Empty ids are skipped; when ids repeat, the view met later in the walk replaces the
        // earlier one.
        if (view instanceof NodeMenuView) {
            NodeMenuView node = (NodeMenuView) view;
            if (node.getXbNodeId().length() > 0) {
                map.put(node.getXbNodeId(), view);
            }
        }
        if (view instanceof SnapScrollView2) {
            SnapScrollView2 scroller = (SnapScrollView2) view;
            if (scroller.getNodeId().length() > 0) {
                map.put(scroller.getNodeId(), view);
            }
        }
        if (view instanceof ComponentHostView) {
            ComponentHostView host = (ComponentHostView) view;
            if (host.getNodeId().length() > 0) {
                map.put(host.getNodeId(), view);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) collectNodeViews(group.getChildAt(i), map);
        }
    }

    @Override
    public final void onScrollChanged(int l, int t, int ol, int ot) {
        super.onScrollChanged(l, t, ol, ot);
        // Nodes are checked before the listener runs, and the listener receives t as the new
        // scroll Y.
        fireVisibleNodes();
        if (scrollListener != null) scrollListener.invoke(t);
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (width <= 0 || pendingLayout == null) return;
        DeferredBindAction pending = pendingLayout;
        // Cleared before posting, so a deferred render runs only once even if the size changes
        // again.
        pendingLayout = null;
        // Posting runs the render from the message queue after the current layout pass.
        post(pending::a);
    }

    public final Function1 getOnScrollY() {
        return scrollListener;
    }

    public final void setOnScrollY(Function1 l) {
        this.scrollListener = l;
    }

    public final void fireVisibleNodes() {
        XPage rt = runtime;
        // Nothing fires before the first render or when the page has no fireable nodes.
        if (rt == null || ((List) nodes).isEmpty()) return;
        // Nodes fire up to 200dp before they scroll into view.
        float scrollHTh = 200 * getResources().getDisplayMetrics().density;
        int[] viewport = {0, 0};
        getLocationInWindow(viewport);
        // All values are window coordinates. With the scroller at y 100, height 1800 and density
        // 3, visibleBottom is 2500, so a node whose top is at 2400 fires and one at 2600 waits.
        float visibleBottom = viewport[1] + getHeight() + scrollHTh;
        int[] nodeWindow = new int[2];
        for (Object item : (List) nodes) {
            NodeView v = (NodeView) item;
            if (!v.getCanFire()) continue;
            // A node whose id is in runningEvents is skipped, so scrolling does not start it again
            // while it is listed.
            if (rt.runningEvents.contains(v.getNodeId())) continue;
            // 进入 scrollHTh 范围内才触发：top < visibleBottom。
            v.getLocationInWindow(nodeWindow);
            if (nodeWindow[1] < visibleBottom) {
                // Stop the fling of the nearest enclosing inner scroller.
                ViewParent parent = v.getParent();
                while (parent != null) {
                    if (parent instanceof SnapScrollView2) {
                        SnapScrollView2 sv = (SnapScrollView2) parent;
                        Log.d("XPage", "inner-scroll stop-fling id=" + sv.nodeId + " scrollY=" + sv.getScrollY());
                        sv.blockedUntil = SystemClock.uptimeMillis() + 400;
                        sv.fling(0);
                        break;
                    }
                    parent = parent.getParent();
                }
                // Each firing node gets a RunTaskCoroutine built from the runtime and its id,
                // binding and scope, which is handed to X4.B_2.v with this view's scope.
                RunTaskCoroutine call = new RunTaskCoroutine(rt, v.getNodeId(), v.getBinding(), v.getScope());
                X4.B_2.v(scope, null, call, 3);
            }
        }
    }
}
