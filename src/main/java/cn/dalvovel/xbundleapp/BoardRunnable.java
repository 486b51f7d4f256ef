/*
 * Runnable posted for a DashBoardController that does one of two jobs, picked by mode. Mode 0
 * refreshes the bottom inset and, only when the app is debuggable, logs watch-mode layout figures
 * with value reported as the top inset. Any other mode smoothly scrolls the recycler by the
 * distance between value and the layout manager's current vertical offset. Reading recycler or
 * layoutManager before they are assigned raises UninitializedPropertyAccessException with their
 * short names.
 */
package cn.dalvovel.xbundleapp;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import cn.dalvovel.xbundleapp.waterfall.WaterfallFlowLayoutManager;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class BoardRunnable implements Runnable {
    public final DashBoardController board;
    public final int value;
    public final int mode;

    public BoardRunnable(DashBoardController dashBoardController, int i, int i2) {
        this.mode = i2;
        this.board = dashBoardController;
        this.value = i;
    }

    @Override
    public final void run() {
        int i = this.mode;
        DashBoardController dashBoardController = this.board;
        switch (i) {
            case 0:
                int i2 = this.value;
                // The inset update runs whether or not the log follows.
                dashBoardController.updateBottomInset();
                // Flag bit 2 is ApplicationInfo.FLAG_DEBUGGABLE, so release builds skip the log.
                if ((dashBoardController.activity.getApplicationInfo().flags & 2) != 0) {
                    String str = dashBoardController.boardId;
                    Boolean valueOf = Boolean.valueOf(MainActivity.watchActive);
                    Edges systemInsets = WidgetHelpers.getSystemInsets(dashBoardController.activity, MainActivity.watchActive);
                    WaterfallFlowLayoutManager waterfallFlowLayoutManager = dashBoardController.layoutManager;
                    if (waterfallFlowLayoutManager == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("lm");
                        throw null;
                    }
                    // The eight arguments fill the eight placeholders in order: board id, watch
                    // flag, value, system insets, layout manager bottom margin, controller bottom
                    // bar height, navigator bottom bar height and recycler width.
                    Log.d("watchmode", String.format("board=%s watch=%b topInset=%d safe=%s bottomOuter=%d min=%d full=%d rvW=%d", Arrays.copyOf(new Object[]{str, valueOf, Integer.valueOf(i2), systemInsets, waterfallFlowLayoutManager.marginBottom, dashBoardController.bottomBarHeight(), HomeNavigator.getBottomBarHeight(dashBoardController.activity), Integer.valueOf(dashBoardController.recycler.getWidth())}, 8)));
                    break;
                }
                break;
            default:
                RecyclerView recyclerView = dashBoardController.recycler;
                if (recyclerView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rv");
                    throw null;
                }
                WaterfallFlowLayoutManager waterfallFlowLayoutManager2 = dashBoardController.layoutManager;
                if (waterfallFlowLayoutManager2 != null) {
                    // value is an absolute target offset. With value 600 and verticalOffset 250
                    // this scrolls down 350 pixels; a smaller value gives a negative distance and
                    // scrolls up.
                    recyclerView.smoothScrollBy(0, this.value - waterfallFlowLayoutManager2.verticalOffset);
                    break;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("lm");
                    throw null;
                }
        }
    }
}
