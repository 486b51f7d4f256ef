/*
 * Finishes a pager spring-back animation on a board strip. If the ending animator is still the
 * strip's current one, the listener clears it and zeroes the pending drag and the pager offset. It
 * can also log the elapsed time and the selected board.
 */
package cn.dalvovel.xbundleapp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import java.util.Arrays;
import java.util.List;

public final class SpringBackEndListener extends AnimatorListenerAdapter {
    public final DashboardBoardStrip pager;
    public final float startOffset;
    public final long startTime;

    public SpringBackEndListener(DashboardBoardStrip dashboardBoardStrip, float f, long j) {
        this.pager = dashboardBoardStrip;
        this.startOffset = f;
        this.startTime = j;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        DashboardBoardStrip dashboardBoardStrip = this.pager;
        // Ends of animators that were replaced in the meantime are ignored, so they cannot reset
        // an offset that a newer animation owns.
        if (dashboardBoardStrip.pagerAnimator == animator) {
            dashboardBoardStrip.pagerAnimator = null;
            dashboardBoardStrip.pendingDragX = 0.0f;
            dashboardBoardStrip.setPagerOffsetX(0.0f);
            if (((Boolean) dashboardBoardStrip.stripAdapter$delegate.getValue()).booleanValue()) {
                float f = this.startOffset;
                // startTime must come from the SystemClock.uptimeMillis clock; for example, 1320 -
                // 1000 gives 320 ms.
                long uptimeMillis = SystemClock.uptimeMillis() - this.startTime;
                Board board = (Board) y4.k_2.p0((List) dashboardBoardStrip.items, dashboardBoardStrip.selectedIndex);
                // Shows "-" when the lookup at selectedIndex yields no board.
                String str = board != null ? board.boardId : "-";
                View view = dashboardBoardStrip.pager;
                if (view != null) {
                    Log.d("edgebounce", String.format("springback %.1f→0 用时 %dms board=%s tx=%.1f", Arrays.copyOf(new Object[]{Float.valueOf(f), Long.valueOf(uptimeMillis), str, Float.valueOf(view.getTranslationX())}, 4)));
                } else {
                    M4.j_2.h("pager");
                    throw null;
                }
            }
        }
    }
}
