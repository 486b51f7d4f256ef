/*
 * Lets the user rearrange dashboard items by long-press and drag while the host is in edit mode.
 * As a RecyclerView item-touch listener, it only observes touches at first. On ACTION_DOWN it
 * posts a long-press task, which it removes again if the finger passes the touch slop or lifts.
 * While draggedId is non-null, every event goes to onDragEvent. Moves reposition the floating drag
 * image, convert the finger position to a grid cell, ask WidgetGridLayout2 for an action and slide
 * any swapped neighbour aside. Release commits that action, and cancel applies the stay action
 * instead. Where a target cell exists, the image animates there before a finishing task runs.
 */
package cn.dalvovel.xbundleapp;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.MultiTask;

import app.widget.DelayedTask;

import kotlin.NoWhenBranchMatchedException;

import app.tasks.DispatchTask;

import cn.dalvovel.xbundleapp.waterfall.WaterfallFlowLayoutManager;

import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

public final class DragController implements RecyclerView.OnItemTouchListener {
    public final DashBoardController host;
    public int columnCount = 22;
    /**
     * Id of the item being dragged; non-null marks a drag in progress and gates both touch
     * callbacks, cancel and finishDrag.
     */
    public String draggedId;
    /**
     * Last grid cell the drag was over, so drop-target work reruns only when the cell changes.
     */
    public GridPos hoverPos;
    /**
     * Action applied on commit; starts as the shared stay instance, meaning no change.
     */
    public WidgetHelpers pendingAction;
    public float downX;
    public float downY;
    public float lastX;
    public float lastY;
    /**
     * Offsets between the finger and the drag image's top-left corner, subtracted when positioning
     * the image so it stays under the same point of the item.
     */
    public float grabOffsetX;
    public float grabOffsetY;
    public DispatchTask longPressTask;
    public ImageView dragView;
    /**
     * Current placed items, starting empty; the layout calculations and the neighbour lookup read
     * from it.
     */
    public List items;
    /**
     * Cell the dragged item started in, used as the landing cell when the drag ends with the stay
     * action.
     */
    public GridPos originPos;
    /**
     * Id of the neighbour currently pushed aside by a swap, paired with its x and y translation in
     * pixels.
     */
    public Pair<String, Pair<Float, Float>> displaced;
    public final int touchSlop;
    public final float edgeSize;
    public final Handler handler;
    public final DelayedTask autoScrollTask;

    public DragController(DashBoardController host) {
        this.host = host;
        this.pendingAction = SharedFaInstance.instance;
        this.items = EmptyList.INSTANCE;
        this.touchSlop = ViewConfiguration.get(host.activity).getScaledTouchSlop();
        // 48 dp expressed in pixels; with density 2.5 this is 120.
        this.edgeSize = 48 * host.density;
        // Main-looper handler, so the long-press and auto-scroll tasks run on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.autoScrollTask = new DelayedTask(15, this, host, false);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnItemTouchListener
    public final void onRequestDisallowInterceptTouchEvent(boolean b) {
    }

    /**
     * If a drag is already active, returning true makes the RecyclerView send the rest of the
     * gesture to onTouchEvent rather than scrolling. Otherwise this method only observes. Outside
     * edit mode, or when the host refuses dragging, it does nothing, and every other path returns
     * false so normal scrolling keeps working.
     */
    @Override // androidx.recyclerview.widget.RecyclerView.OnItemTouchListener
    public final boolean onInterceptTouchEvent(RecyclerView r, MotionEvent e) {
        Intrinsics.checkNotNullParameter(r, "r");
        Intrinsics.checkNotNullParameter(e, "e");
        if (this.draggedId != null) {
            onDragEvent(e);
            return true;
        }
        DashBoardController host = this.host;
        if (!host.editing) return false;
        if (!host.canDrag()) return false;
        switch (e.getActionMasked()) {
            // ACTION_DOWN records the start point. If a child lies under the finger, the
            // long-press task for that child is scheduled after the system long-press timeout;
            // touching empty space schedules nothing.
            case 0:
                this.downX = e.getX();
                this.downY = e.getY();
                this.lastX = e.getX();
                this.lastY = e.getY();

                View child = r.findChildViewUnder(e.getX(), e.getY());
                if (child == null) return false;

                DispatchTask longPress = new DispatchTask(
                        19, this, child);
                this.longPressTask = longPress;

                this.handler.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                return false;
            case 2:
                this.lastX = e.getX();
                this.lastY = e.getY();
                // Example: with a touch slop of 24 px, moving 20 px right and 20 px down gives a
                // distance of about 28.3, so the pending long press is removed and the gesture
                // stays a scroll.
                double dist = Math.hypot(
                        e.getX() - this.downX,
                        e.getY() - this.downY
                );
                if (dist > this.touchSlop) {
                    DispatchTask task = this.longPressTask;
                    if (task != null) this.handler.removeCallbacks(task);
                    this.longPressTask = null;
                }
                return false;
            // ACTION_UP or ACTION_CANCEL before the timeout removes the pending long press, so a
            // tap never reaches it.
            case 1:
            case 3:
                DispatchTask task = this.longPressTask;
                if (task != null) this.handler.removeCallbacks(task);
                this.longPressTask = null;
                return false;
            default:
                return false;
        }
    }

    /**
     * Clears any pending long press even when no drag is active. Only during a drag does it stop
     * auto-scroll, detach the floating image from its parent and reset the drag state. Passing
     * null to updateHoverTarget animates a pushed-aside neighbour back to zero translation.
     */
    public final void cancel() {
        DispatchTask longPress = this.longPressTask;
        if (longPress != null) this.handler.removeCallbacks(longPress);
        this.longPressTask = null;

        if (this.draggedId == null) return;

        this.handler.removeCallbacks(this.autoScrollTask);
        ImageView drag = this.dragView;
        if (drag != null) {
            ViewParent viewParent = drag.getParent();
            ViewGroup group = viewParent instanceof ViewGroup ? (ViewGroup) viewParent : null;
            if (group != null) group.removeView(drag);
        }
        this.dragView = null;
        this.draggedId = null;
        this.originPos = null;
        updateHoverTarget(null);
        this.hoverPos = null;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnItemTouchListener
    public final void onTouchEvent(RecyclerView r, MotionEvent e) {
        Intrinsics.checkNotNullParameter(r, "r");
        Intrinsics.checkNotNullParameter(e, "e");
        if (this.draggedId != null) {
            onDragEvent(e);
        }
    }

    /**
     * On ACTION_UP the final coordinates are applied and the drop target recomputed before
     * committing, so the drop uses the release point rather than the last move. ACTION_CANCEL ends
     * the drag without committing.
     */
    public final void onDragEvent(MotionEvent e) {
        switch (e.getActionMasked()) {
            case 1:
                this.lastX = e.getX();
                this.lastY = e.getY();
                updateDragPosition();
                updateDropTarget();
                finishDrag(true);
                return;
            case 2:
                this.lastX = e.getX();
                this.lastY = e.getY();
                updateDragPosition();
                updateDropTarget();
                break;
            case 3:
                finishDrag(false);
                break;
        }
    }

    /**
     * Positions the image in the RecyclerView's parent coordinates. Example: with the list's left
     * edge at 0, finger x 300 and grab offset 50, the image's x becomes 250.
     */
    public final void updateDragPosition() {
        ImageView drag = this.dragView;
        if (drag == null) return;
        DashBoardController host = this.host;

        RecyclerView rv = host.recycler;
        if (rv == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rv");
            throw null;
        }
        drag.setX(rv.getLeft() + this.lastX - this.grabOffsetX);

        RecyclerView rv2 = host.recycler;
        if (rv2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rv");
            throw null;
        }
        drag.setY(rv2.getTop() + this.lastY - this.grabOffsetY);
    }

    public final void updateDropTarget() {
        String dragged = this.draggedId;
        if (dragged == null) return;
        DashBoardController host = this.host;

        PackResult layoutResult = host.layoutResult;
        if (layoutResult == null) return;
        ImageGeometry packed = layoutResult.geometry;
        // No target is computed until a layout result with geometry exists, or while that geometry
        // is marked degraded.
        if (packed == null || packed.degraded) return;

        float density = host.density;
        double dx = (this.lastX - this.grabOffsetX) / density;
        float offsetY = this.lastY - this.grabOffsetY;
        WaterfallFlowLayoutManager lm = host.layoutManager;
        if (lm == null) {
            Intrinsics.throwUninitializedPropertyAccessException("lm");
            throw null;
        }
        // Converts the image's top-left corner to content coordinates in dp. It adds the layout
        // manager's vertical scroll and subtracts the host's content offset. Example: finger y
        // 400, grab offset 40, scroll 600, content offset 80 and density 2 give (360 + 600 - 80) /
        // 2 = 440.
        double dy = (offsetY + lm.verticalOffset - host.contentOffset()) / density;

        WidgetGridLayout2 layout = WidgetGridLayout2.INSTANCE;
        GridPos pos = WidgetGridLayout2.pixelToCell(
                packed,
                host.fixedColumnWidth,
                columnCount, dx, dy
        );
        // Staying in the same cell skips resolveMove, haptics and animation, so these run once per
        // cell change.
        if (pos.equals(hoverPos)) return;

        this.hoverPos = pos;
        WidgetHelpers target = WidgetGridLayout2.resolveMove(
                this.items,
                host.fixedColumnWidth,
                dragged,
                pos
        );
        // Haptic feedback fires only when the action switches between stay and any other kind, not
        // on each new cell.
        boolean kindChanged = (target instanceof SharedFaInstance)
                != (this.pendingAction instanceof SharedFaInstance);
        this.pendingAction = target;
        if (kindChanged) {
            ExpiryBase.performHaptic(HapticType.SELECTION);
        }
        // Only a swap pushes a neighbour aside; any other action passes null, which returns the
        // previously displaced neighbour.
        PieceSwap swap = target instanceof PieceSwap ? (PieceSwap) target : null;
        updateHoverTarget(swap);

        RecyclerView rv = host.recycler;
        if (rv == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rv");
            throw null;
        }
        rv.invalidate();
    }

    /**
     * Finds the swap's other item in items and measures its rect at its current cell and at
     * swap.to; the difference becomes its translation. If the item or either rect is missing,
     * nothing is displaced. A previous neighbour with a different id is animated back to zero, and
     * then the current one is animated to its offset.
     */
    public final void updateHoverTarget(PieceSwap swap) {
        Pair<String, Pair<Float, Float>> prevDisplaced = this.displaced;
        this.displaced = null;

        if (swap != null) {
            PlacedItem match = null;
            Iterator iterator = this.items.iterator();
            while (iterator.hasNext()) {
                PlacedItem item = (PlacedItem) iterator.next();
                if (Intrinsics.areEqual(item.id, swap.otherName)) {
                    match = item;
                    break;
                }
            }

            DashBoardController host = this.host;
            Rect displacedOrig = match == null ? null :
                    DashBoardController.findRectForIndex(host, match.size, match.pos);
            Rect displacedDst = match == null ? null :
                    DashBoardController.findRectForIndex(
                            host, match.size, swap.to);
            if (displacedOrig != null && displacedDst != null) {
                // Example: a neighbour whose rect moves from left 0, top 300 to left 400, top 0
                // gets translation (400, -300).
                Pair<Float, Float> delta = new Pair<>(
                        (float) (displacedDst.left - displacedOrig.left),
                        (float) (displacedDst.top - displacedOrig.top)
                );
                this.displaced = new Pair<>(swap.otherName, delta);
            }
        }
        if (prevDisplaced != null) {
            Pair<String, Pair<Float, Float>> newDisplaced = this.displaced;
            String newKey = newDisplaced != null ? newDisplaced.getFirst() : null;
            String prevKey = prevDisplaced.getFirst();
            if (!Intrinsics.areEqual(prevKey, newKey)) animateItemTo(prevKey, 0f, 0f);
        }
        Pair<String, Pair<Float, Float>> currDisplaced = this.displaced;
        if (currDisplaced != null) animateItemTo(
                currDisplaced.getFirst(),
                currDisplaced.getSecond().getFirst(),
                currDisplaced.getSecond().getSecond()
        );
    }

    /**
     * Searches only children currently attached to the RecyclerView, matching holder.statusText
     * against the id, so an item scrolled off screen is not animated. Each match slides over 180
     * ms with deceleration.
     */
    public final void animateItemTo(String targetId, float tx, float ty) {
        DashBoardController host = this.host;

        RecyclerView rv = host.recycler;
        if (rv == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rv");
            throw null;
        }
        int lim = rv.getChildCount();

        RecyclerView rv2;
        int i = 0;
        while (i < lim) {
            rv2 = host.recycler;
            if (rv2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rv");
                throw null;
            }
            View child = rv2.getChildAt(i);
            rv2 = host.recycler;
            if (rv2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rv");
                throw null;
            }

            RecyclerView.ViewHolder vh = rv2.getChildViewHolder(child);
            CanvasPanelHolder holder = vh instanceof CanvasPanelHolder
                    ? (CanvasPanelHolder) vh : null;

            if (holder != null
                    && Intrinsics.areEqual(holder.statusText, targetId)) holder.rootLayout.animate()
                    .translationX(tx)
                    .translationY(ty)
                    .setDuration(180L)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
            i++;
        }
    }

    public final void finishDrag(boolean commit) {
        String dragged = this.draggedId;
        if (dragged == null) return;

        this.handler.removeCallbacks(this.autoScrollTask);

        SharedFaInstance stay = SharedFaInstance.instance;
        // With commit false, the stay action replaces pendingAction, so the item list comes back
        // unchanged and the image returns to originPos.
        WidgetHelpers d = commit ? this.pendingAction : stay;
        WidgetGridLayout2 layout = WidgetGridLayout2.INSTANCE;
        List nextItems = WidgetGridLayout2.applyAdjustment(
                this.items, dragged, d);

        GridPos pos;
        // The landing cell depends on the action: a move's pos, a swap's from cell, or the origin
        // cell for stay. Any other action type throws NoWhenBranchMatchedException.
        if (d instanceof Move) {
            pos = ((Move) d).pos;
        } else if (d instanceof PieceSwap) {
            pos = ((PieceSwap) d).from;
        } else {
            if (!d.equals(stay)) {
                throw new NoWhenBranchMatchedException();
            }
            pos = this.originPos;
        }

        DashBoardController host = this.host;
        Rect rect = pos == null ? null : DashBoardController.findRectForIndex(host, columnCount, pos);
        ImageView imageRealized = this.dragView;

        // For stay, the displaced neighbour is sent back; after a swap it keeps its offset.
        if (d instanceof SharedFaInstance) updateHoverTarget(null);

        this.hoverPos = null;

        RecyclerView rv = host.recycler;
        if (rv == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rv");
            throw null;
        }
        rv.invalidate();

        // Receives the image, this controller, the host, the action and the new item list. It runs
        // immediately when there is no image or target rect, and otherwise only after the landing
        // animation ends.
        MultiTask finish = new MultiTask(
                imageRealized,
                this,
                this.host,
                d,
                nextItems,
                2
        );
        if (imageRealized == null || rect == null) {
            finish.invoke();
            return;
        }

        var animateTransition = imageRealized.animate();

        rv = host.recycler;
        if (rv == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rv");
            throw null;
        }
        ViewPropertyAnimator target = animateTransition.x((float) rv.getLeft() + rect.left);

        rv = host.recycler;
        if (rv == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rv");
            throw null;
        }
        float top = rv.getTop();
        int rectTop = rect.top;
        WaterfallFlowLayoutManager lm = host.layoutManager;
        if (lm == null) {
            Intrinsics.throwUninitializedPropertyAccessException("lm");
            throw null;
        }
        // Turns the cell's content position into an on-screen position by subtracting the vertical
        // scroll and adding the list's top.
        target = target.y(top + (rectTop - lm.verticalOffset));
        // Scale is animated back to 1 together with the 200 ms move.
        target = target.scaleX(1f).scaleY(1f);
        target = target.setDuration(200L).setInterpolator(new DecelerateInterpolator());

        target.withEndAction(new CallbackRunnable(finish, 5)).start();
    }
}
