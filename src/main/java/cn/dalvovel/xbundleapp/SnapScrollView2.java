/*
 * A vertical scroll container that sits inside another scrolling parent. Touch handling records
 * each drag step, keeps the parent from intercepting while this view can still scroll that way,
 * and lets the parent take over at an edge. Release and fling go through snapTo when offsets are
 * set. Layout clamps the position and applies the one-shot xbExpectY target, and every scroll
 * change notifies the nearest XbPageScrollView ancestor.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Inner scroll container: with snap offsets a fling moves by one snap segment,
 * without them it keeps the native fling. Flings are blocked before
 * blockedUntil and while the loading gate reports true.
 */
public final class SnapScrollView2 extends ScrollView {

    public L4.a_2 loadingGate;
    public String nodeId;
    /**
     * Uptime in milliseconds, compared with SystemClock.uptimeMillis(), before which nonzero
     * flings are dropped.
     */
    public long blockedUntil;
    public List snapOffsets;
    /**
     * Set when fling hands off to snapTo and cleared on each ACTION_DOWN, so a release does not
     * snap a second time.
     */
    public boolean flinging;
    public float lastTouchY;
    /**
     * Y change of the latest move: positive when the finger moves down, which scrolls toward the
     * top.
     */
    public float touchDeltaY;
    /**
     * One-shot restore target for the next layout that has a measured child; 0 means none.
     */
    public int xbExpectY;

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof XbPageScrollView) {
                ((XbPageScrollView) parent).fireVisibleNodes();
                return;
            }
            parent = parent.getParent();
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top,
            int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View view = getChildAt(0);
        int cH = view != null ? view.getHeight() : 0;
        // Until both heights are known, nothing is restored or clamped, and xbExpectY stays
        // pending for a later layout.
        if (cH <= 0 || getHeight() <= 0) {
            return;
        }
        int maxY = Math.max(0, cH - getHeight());
        // The target applies only while scrollY is still 0, and it is cleared either way. Example:
        // a 2000 px child in an 800 px view gives maxY 1200, so a target of 1500 scrolls to 1200.
        if (xbExpectY > 0) {
            if (getScrollY() == 0) {
                Log.d("XPage", "inner-scroll restore-after-zero id=" + nodeId
                        + " -> " + Math.min(xbExpectY, maxY));
                scrollTo(0, Math.min(xbExpectY, maxY));
            }
            xbExpectY = 0;
        }
        if (getScrollY() > maxY) {
            Log.d("XPage", "inner-scroll clamp id=" + nodeId
                    + " scrollY=" + getScrollY() + " -> " + maxY
                    + " (childH=" + cH + " h=" + getHeight() + ")");
            scrollTo(0, maxY);
        }
    }

    public SnapScrollView2(Context context) {
        super(context);
    }

    @Override
    public final void requestDisallowInterceptTouchEvent(boolean disallow) {
        boolean canScrollUp = touchDeltaY > 0f && canScrollVertically(-1);
        boolean canScrollDown = touchDeltaY < 0f && canScrollVertically(+1);
        // A descendant is letting ancestors intercept again, but this view can still scroll in the
        // drag direction. Its own flag is therefore cleared while the parent is still told not to
        // intercept.
        if (!disallow && (canScrollUp || canScrollDown)) {
            super.requestDisallowInterceptTouchEvent(false);
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            return;
        }
        super.requestDisallowInterceptTouchEvent(disallow);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Masked action 0 is ACTION_DOWN and 2 is ACTION_MOVE. Each gesture starts with the parent
        // blocked and a zero delta. The delta is updated before super dispatches, so onTouchEvent
        // sees the current step.
        if (action == 0) {
            lastTouchY = ev.getY();
            touchDeltaY = 0.0f;
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        } else if (action == 2) {
            touchDeltaY = ev.getY() - lastTouchY;
            lastTouchY = ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == 2) {
            // outer is true when the drag points at an edge this view has already reached, and the
            // parent may then intercept. Example: touchDeltaY +12 at the top gives outer true.
            boolean outer = (touchDeltaY > 0.0f && !canScrollVertically(-1))
                    || (touchDeltaY < 0.0f && !canScrollVertically(+1));
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(!outer);
            }
        }
        if (ev.getActionMasked() == 0) {
            flinging = false;
        }
        boolean handled = super.onTouchEvent(ev);
        // Actions 1 and 3 are ACTION_UP and ACTION_CANCEL. super.onTouchEvent may call fling on
        // release, which sets flinging, so the nearest-offset snap runs only when no fling took
        // over.
        if ((ev.getActionMasked() == 1 || ev.getActionMasked() == 3)
                && snapOffsets != null && !flinging) {
            snapTo(0);
        }
        return handled;
    }

    @Override
    public final void fling(int velocityY) {
        // A blocked fling is logged and dropped rather than passed to super, so the view stays
        // where the drag left it; the gate must return a Boolean.
        if (velocityY != 0
                && (SystemClock.uptimeMillis() < blockedUntil
                        || (loadingGate != null && (Boolean) loadingGate.a()))) {
            Log.d("XPage", "inner-scroll fling-blocked id=" + nodeId + " v="
                    + velocityY);
        } else if (snapOffsets != null && velocityY != 0) {
            flinging = true;
            snapTo(velocityY);
        } else {
            super.fling(velocityY);
        }
    }

    // 吸附：dir>0 跳到下一个 offset，dir<0 跳到上一个，0 取最近的；目标夹在 0..可滚范围内
    public final void snapTo(int dir) {
        List offsets = snapOffsets;
        if (offsets == null) {
            return;
        }
        if (offsets.isEmpty()) {
            return;
        }
        View child = getChildAt(0);
        // The scroll range: for example, a 2000 px child in an
        // 800 px view gives 1200, and a shorter child gives 0.
        int scrollRange = (child != null ? child.getHeight() : 0) - getHeight();
        if (scrollRange < 0) {
            scrollRange = 0;
        }
        int scrollY = getScrollY();
        Object bestObj = null;
        // The offsets are expected in ascending order. With [0, 600, 1200] and scrollY 700, dir>0
        // gives 1200, dir<0 gives 600, and dir 0 gives 600, at distance 100 against 500.
        if (dir > 0) {
            Iterator it = offsets.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                if (((Number) next).intValue() > scrollY) {
                    bestObj = next;
                    break;
                }
            }
            Integer nextObj = (Integer) bestObj;
            // When no offset is above scrollY, the target comes from y4.k_2.t0 applied to the
            // list.
            scrollY = nextObj != null ? nextObj : ((Number) y4.k_2.t0(offsets)).intValue();
        } else if (dir < 0) {
            ListIterator it2 = offsets.listIterator(offsets.size());
            while (it2.hasPrevious()) {
                Object next2 = it2.previous();
                if (((Number) next2).intValue() < scrollY) {
                    bestObj = next2;
                    break;
                }
            }
            Integer prevObj = (Integer) bestObj;
            scrollY = prevObj != null ? prevObj : ((Number) y4.k_2.m0(offsets)).intValue();
        } else {
            Iterator it3 = offsets.iterator();
            if (it3.hasNext()) {
                bestObj = it3.next();
                if (it3.hasNext()) {
                    int bestDistance = Math.abs(((Number) bestObj).intValue() - scrollY);
                    do {
                        Object next3 = it3.next();
                        int distance = Math.abs(((Number) next3).intValue() - scrollY);
                        // The strict comparison keeps the earlier offset on a tie: offsets 300 and
                        // 500 around scrollY 400 give 300.
                        if (bestDistance > distance) {
                            bestObj = next3;
                            bestDistance = distance;
                        }
                    } while (it3.hasNext());
                }
            }
            Integer nearestObj = (Integer) bestObj;
            scrollY = nearestObj != null ? nearestObj : scrollY;
        }
        smoothScrollTo(0, m2.a_2.R(scrollY, 0, scrollRange));
    }

    public final String getNodeId() {
        return nodeId;
    }

    public final void setNodeId(String str) {
        this.nodeId = str;
    }

    public final List<Integer> getSnapOffsets() {
        return snapOffsets;
    }

    /**
     * A null list turns snapping off in fling, onTouchEvent and snapTo; the reference is stored as
     * given.
     */
    public final void setSnapOffsets(List<Integer> list) {
        this.snapOffsets = list;
    }

    public final L4.a_2 getLoadingGate() {
        return loadingGate;
    }

    public final void setLoadingGate(L4.a_2 callback) {
        this.loadingGate = callback;
    }

    public final int getXbExpectY() {
        return this.xbExpectY;
    }

    public final void setXbExpectY(int i) {
        this.xbExpectY = i;
    }
}
