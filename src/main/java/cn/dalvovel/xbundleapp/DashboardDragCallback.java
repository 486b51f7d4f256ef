/*
 * Keeps the order of boards in DashboardBoardsActivity in step with drags in its RecyclerView and
 * saves that order. While a drag is held, i moves a BoardWithItems inside the activity's boards
 * list and tells the adapter; when it ends, b reads that same list and rewrites the stored
 * BoardConfig order in DashboardStore under DashboardStore.lock, then refreshes the activity. The
 * boards list is the state the two share, so b must run after the i calls of a drag. Only
 * BoardHeaderItem holders get nonzero flags from e, and a accepts only BoardHeaderItem targets.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;
import formconfig.view.SyncClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class DashboardDragCallback extends h0.r_2 {
    public final DashboardBoardsActivity activity;

    public DashboardDragCallback(DashboardBoardsActivity dashboardBoardsActivity) {
        this.activity = dashboardBoardsActivity;
    }

    @Override // h0.r_2
    public final boolean a(RecyclerView recyclerView, h0.f0_2 current, h0.f0_2 target) {
        M4.j_2.e(recyclerView, "rv");
        M4.j_2.e(current, "current");
        M4.j_2.e(target, "target");
        return target instanceof BoardHeaderItem;
    }

    @Override // h0.r_2
    public final void b(RecyclerView recyclerView, h0.f0_2 vh) {
        M4.j_2.e(recyclerView, "rv");
        M4.j_2.e(vh, "vh");
        super.b(recyclerView, vh);
        DashboardStore dashboardStore = DashboardStore.INSTANCE;
        ArrayList<BoardWithItems> arrayList = this.activity.boards;
        // Collects the board ids in the list's present order, which the i calls of this drag have
        // already rearranged.
        ArrayList<String> arrayList2 = new ArrayList<>(y4.m_2.a0(arrayList, 10));
        for (BoardWithItems boardWithItems : arrayList) {
            arrayList2.add(boardWithItems.board.boardId);
        }
        // Store the boards in the on-screen order; boards not on screen keep their order at the end.
        synchronized (DashboardStore.lock) {
            Context context = DashboardStore.appContext;
            if (context != null) {
                // The "boards" dirty mark is set before the load and only once appContext is set;
                // without a context the order is still saved.
                SyncTracker.markDirty(context, "boards");
            }
            SyncClient data = DashboardStore.INSTANCE.loadState();
            Iterable iterable = (ArrayList) data.state;
            int capacity = y4.w_2.F0(y4.m_2.a0(iterable, 10));
            // Capacity is never below 16; if two stored configs share an id, the later one
            // replaces the earlier one in this map.
            LinkedHashMap byId = new LinkedHashMap(capacity < 16 ? 16 : capacity);
            for (Object obj2 : iterable) {
                byId.put(((BoardConfig) obj2).id, obj2);
            }
            ArrayList arrayList3 = new ArrayList();
            for (String id : arrayList2) {
                BoardConfig boardConfig = (BoardConfig) byId.get(id);
                // Ids with no stored config are skipped, and the contains check keeps a repeated
                // id from adding its config twice.
                if (boardConfig != null && !arrayList3.contains(boardConfig)) {
                    arrayList3.add(boardConfig);
                }
            }
            // Configs not placed above keep their stored order at the end; example: stored
            // [A,B,C], screen [C,A] gives [C,A,B].
            for (BoardConfig boardConfig2 : (ArrayList<BoardConfig>) data.state) {
                if (!arrayList3.contains(boardConfig2)) {
                    arrayList3.add(boardConfig2);
                }
            }
            ((ArrayList) data.state).clear();
            ((ArrayList) data.state).addAll(arrayList3);
            DashboardStore.writeState(data, true);
        }
        // Runs after the lock is released, so the refresh never holds DashboardStore.lock.
        this.activity.refresh();
    }

    @Override // h0.r_2
    public final int e(RecyclerView recyclerView, h0.f0_2 vh) {
        M4.j_2.e(recyclerView, "rv");
        M4.j_2.e(vh, "vh");
        // Headers get 3 in both the high 16 bits and the low bits, 3<<16|3 = 196611; any other
        // holder gets 0.
        int i = vh instanceof BoardHeaderItem ? 3 : 0;
        return (i << 16) | i;
    }

    @Override // h0.r_2
    public final boolean g() {
        // Always true, whatever the holder.
        return true;
    }

    @Override // h0.r_2
    public final boolean i(RecyclerView recyclerView, h0.f0_2 vh, h0.f0_2 target) {
        M4.j_2.e(recyclerView, "rv");
        M4.j_2.e(vh, "vh");
        // Adapter positions are offset by one from the board list.
        int from = vh.c();
        int fromIndex = from - 1;
        int to = target.c();
        int toIndex = to - 1;
        // Example: adapter positions 3 and 1 become list indices 2 and 0; position 0 gives -1 and
        // the move is refused with false.
        if (fromIndex >= 0 && toIndex >= 0) {
            DashboardBoardsActivity dashboardBoardsActivity = this.activity;
            if (fromIndex < dashboardBoardsActivity.boards.size() && toIndex < dashboardBoardsActivity.boards.size()) {
                ArrayList<BoardWithItems> arrayList = dashboardBoardsActivity.boards;
                BoardWithItems moved = arrayList.remove(fromIndex);
                M4.j_2.d(moved, "removeAt(...)");
                // Remove then insert works both ways; example: [A,B,C] from 0 to 2 gives [B,C]
                // then [B,C,A].
                arrayList.add(toIndex, moved);
                h0.E_2 adapter = dashboardBoardsActivity.adapter;
                if (adapter == null) {
                    M4.j_2.h("adapter");
                    throw null;
                }
                // The adapter gets the raw adapter positions, not the list indices.
                adapter.a.c(from, to);
                return true;
            }
        }
        return false;
    }

    @Override // h0.r_2
    public final void j(h0.f0_2 vh) {
        // Takes no action on the holder.
        M4.j_2.e(vh, "vh");
    }
}
