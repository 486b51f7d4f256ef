/*
 * Recomputes state on every scroll callback b. The cast in each branch throws ClassCastException
 * if target is not the type that kind expects.
 */
package cn.dalvovel.xbundleapp;

import androidx.recyclerview.widget.RecyclerView;

import cn.dalvovel.xbundleapp.waterfall.WaterfallFlowLayoutManager;

/**
 * Scroll listener whose behaviour depends on kind. Kind 0 drives the DashBoardController held in
 * target. Any other kind updates the h0.k_2 held in target.
 */
public final class ScrollStateListener extends h0.T_2 {
    public final int kind;
    public final Object target;

    public ScrollStateListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void b(RecyclerView recyclerView, int dx, int dy) {
        switch (this.kind) {
            case 0:
                M4.j_2.e(recyclerView, "r");
                DashBoardController board = (DashBoardController) this.target;
                // Prefetching runs on every scroll, before the editing and watch checks, so it
                // happens even when the rest of the branch is skipped.
                board.prefetchAround(recyclerView, dy);
                if (!board.editing) {
                    if (!MainActivity.watchActive) {
                        DashBoardController current = (DashBoardController) this.target;
                        WaterfallFlowLayoutManager waterfallFlowLayoutManager = current.layoutManager;
                        if (waterfallFlowLayoutManager == null) {
                            // layoutManager must be assigned before scrolling starts; without it,
                            // this branch throws.
                            M4.j_2.h("lm");
                            throw null;
                        }
                        // With density 3 the threshold is 30 px, so an offset of 31 counts as
                        // scrolled away.
                        boolean scrolledAway = waterfallFlowLayoutManager.verticalOffset > current.density * 10;
                        // Only a change of the flag is stored and reported, so a stream of scroll
                        // events calls setScrolledAway once per flip. When the board is inactive,
                        // the flag is still stored but no call is made.
                        if (scrolledAway != current.autoScrollPending) {
                            current.autoScrollPending = scrolledAway;
                            if (current.active) {
                                current.boardCallbacks.setScrolledAway(scrolledAway);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                // The offsets come from the scrolled view, while the ranges come from scroller.s.
                int computeHorizontalScrollOffset = recyclerView.computeHorizontalScrollOffset();
                int computeVerticalScrollOffset = recyclerView.computeVerticalScrollOffset();
                h0.k_2 scroller = (h0.k_2) this.target;
                boolean verticalVisible = false;
                int computeVerticalScrollRange = scroller.s.computeVerticalScrollRange();
                boolean tallEnough = scroller.r >= scroller.a;
                // t becomes true only when the vertical range exceeds r and r is at least a. u
                // follows the same rule using q and the horizontal range.
                if (computeVerticalScrollRange - scroller.r > 0 && tallEnough) {
                    verticalVisible = true;
                }
                scroller.t = verticalVisible;
                int computeHorizontalScrollRange = scroller.s.computeHorizontalScrollRange();
                int width = scroller.q;
                boolean wideEnough = width >= scroller.a;
                boolean horizontalVisible = computeHorizontalScrollRange - width > 0 && wideEnough;
                scroller.u = horizontalVisible;
                boolean showVertical = scroller.t;
                // When neither axis is set, l(0) is called only if v is not already 0.
                if (!showVertical && !horizontalVisible) {
                    if (scroller.v != 0) {
                        scroller.l(0);
                        return;
                    }
                    return;
                }
                if (showVertical) {
                    float verticalOffset = computeVerticalScrollOffset;
                    int height = scroller.r;
                    // Example: with r 1000, range 4000 and offset 1500, l = (1500 + 500) * 1000 /
                    // 4000 = 500 and k = min(1000, 1000000 / 4000) = 250. k uses integer division.
                    scroller.l = (int) (((verticalOffset + (height / 2.0f)) * height) / computeVerticalScrollRange);
                    scroller.k = Math.min(height, (height * height) / computeVerticalScrollRange);
                }
                if (scroller.u) {
                    float horizontalOffset = computeHorizontalScrollOffset;
                    int barWidth = scroller.q;
                    scroller.o = (int) (((horizontalOffset + (barWidth / 2.0f)) * barWidth) / computeHorizontalScrollRange);
                    scroller.n = Math.min(barWidth, (barWidth * barWidth) / computeHorizontalScrollRange);
                }
                int state = scroller.v;
                // l(1) is called only when v is 0 or 1; any other v is left unchanged.
                if (state == 0 || state == 1) {
                    scroller.l(1);
                    return;
                }
                return;
        }
    }
}
