/*
 * Packs three unrelated no-argument tasks into one L4.a_2 whose a() casts five captured values by
 * kind; every kind other than 0 and 1 takes the drag-end branch. Kind 0 reports the search
 * select's current value as a list of at most one item, checking it against the configured options
 * when there is no data source. Kind 1 hands a waiting task to a Handler unless a shared flag says
 * it already ran. The drag-end branch detaches the drag image, resets the DragController's
 * per-drag fields and the cells' offsets, stores the new layout, and notifies the controller.
 */
package app.ui;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.recyclerview.widget.RecyclerView;
import cn.dalvovel.xbundleapp.DashBoardController;
import cn.dalvovel.xbundleapp.DashboardStore;
import cn.dalvovel.xbundleapp.DragController;
import cn.dalvovel.xbundleapp.PlacedItem;
import cn.dalvovel.xbundleapp.SharedFaInstance;
import formconfig.model.OptionItem;
import formconfig.model.SearchSelectProps;
import kotlin.Unit;

/**
 * Tasks with five captured values, one case per kind:
 * 0: the value provider of the search select (C4/b_2);
 * 1: (built without a kind) the session check started with a stored session id
 *    (app.form.TaskRunnable kind 7): runs the waiting task at once unless it already ran;
 * 2: the end of a dashboard drag (DragController.finishDrag), applied after the settle animation.
 */
public final class MultiTask implements L4.a_2 {
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final int kind;

    /**
     * The five-argument form always builds kind 1.
     */
    public MultiTask(Object sessionId, Object sessionKey, Object ranFlag, Object handler, Object task) {
        this(sessionId, sessionKey, ranFlag, handler, task, 1);
    }

    public MultiTask(Object first, Object second, Object third, Object fourth, Object fifth, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.kind = kind;
    }

    @Override
    public final Object a() {
        switch (kind) {
            case 0: {
                EditorSessionState state = (EditorSessionState) first;
                String dataSource = (String) second;
                SearchSelectProps props = (SearchSelectProps) third;
                String value = state.currentSingle;
                // Only null counts as no value here; an empty string with a data source is
                // returned as [""].
                if (value == null) {
                    return Collections.emptyList();
                }
                // A local list only holds values among its options; a remote source's value is
                // kept as picked.
                if (dataSource == null || dataSource.trim().isEmpty()) {
                    // For example, value "b" with options a and c gives an empty list, so a value
                    // without an option reads as unset; null props or items do the same. With a
                    // data source, "b" is returned as is.
                    List items = props != null ? props.items : null;
                    boolean known = false;
                    if (items != null) {
                        for (Object element : items) {
                            if (value.equals(((OptionItem) element).value)) {
                                known = true;
                                break;
                            }
                        }
                    }
                    if (!known) {
                        return Collections.emptyList();
                    }
                }
                return Collections.singletonList(value);
            }
            case 1: {
                AtomicBoolean ranFlag = (AtomicBoolean) third;
                Handler handler = (Handler) fourth;
                Runnable task = (Runnable) fifth;
                // When the flag is already set, nothing is posted. Otherwise removeCallbacks first
                // drops any pending post of this same Runnable, so the task ends up queued once
                // rather than twice.
                if (!ranFlag.get()) {
                    handler.removeCallbacks(task);
                    handler.post(task);
                }
                return Unit.INSTANCE;
            }
            default: {
                ImageView dragImage = (ImageView) first;
                DragController drag = (DragController) second;
                DashBoardController host = (DashBoardController) third;
                Object adjustment = fourth;
                List placed = (List) fifth;
                // The floating image is removed only while it still has a ViewGroup parent, so an
                // image already detached is skipped.
                if (dragImage != null) {
                    ViewParent parent = dragImage.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(dragImage);
                    }
                }
                // Every per-drag field is cleared so the next drag does not start with the
                // previous drag's view, id, origin, displaced item or pending action.
                drag.dragView = null;
                drag.draggedId = null;
                drag.originPos = null;
                drag.displaced = null;
                drag.pendingAction = null;
                // Neighbours moved aside during the drag go back to their cells.
                RecyclerView rv = host.recycler;
                if (rv != null) {
                    // Only children currently attached to the RecyclerView are reset, to a
                    // translation of 0 on both axes.
                    for (int i = 0; i < rv.getChildCount(); i++) {
                        View child = rv.getChildAt(i);
                        child.setTranslationX(0f);
                        child.setTranslationY(0f);
                    }
                }
                // A move or swap is stored as the board's new positions; stay stores nothing.
                if (!(adjustment instanceof SharedFaInstance) && placed != null) {
                    ArrayList<x4.f_2> positions = new ArrayList<>(placed.size());
                    for (Object element : placed) {
                        PlacedItem item = (PlacedItem) element;
                        positions.add(new x4.f_2(item.key, item.pos));
                    }
                    DashboardStore.updateBoardLayout(host.boardId, positions, host.fixedColumnWidth);
                }
                // onItemsChanged is called whether or not a layout was stored.
                host.onItemsChanged();
                return Unit.INSTANCE;
            }
        }
    }
}
