/*
 * Works out widget placement on an 864-unit-wide board from (id, size) pairs and a TvLayoutState,
 * handing packing and placement to WidgetGridLayout2. The constructor runs applySpec, which
 * normalizes the layout to fixed or auto and rewrites cols, order and, in fixed mode, positions.
 * buildItems merges spec.order with the item ids and is the input to every other computation.
 * isFixed decides whether saved positions are honoured or the items are packed automatically.
 */
package cn.dalvovel.xbundleapp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BoardLayoutSolver {

    /**
     * Pairs whose first value is the item id and whose second is the size number.
     */
    public final ArrayList items;

    // Board width in layout units.
    public final double boardWidth;

    /**
     * applySpec replaces this with a copy whose layout is set to fixed or auto.
     */
    public TvLayoutState spec;

    /**
     * Map built from items; buildItems uses it to drop unknown ids and to look up each id's size.
     */
    public final Map itemMap;

    public BoardLayoutSolver(ArrayList sizes, TvLayoutState state) {
        this.items = sizes;
        this.boardWidth = 864.0d;
        this.spec = state;
        this.itemMap = y4.w_2.N0(sizes);
        // Normalizes the incoming state before any method reads spec.
        applySpec(state);
    }

    /**
     * Returns the columns of a WidgetGridLayout2 pack at board width with a column argument of 0.
     */
    public final int rowCount() {
        return WidgetGridLayout2.INSTANCE.layoutItems(buildItems(), boardWidth, 0).columns;
    }

    /**
     * Fixed mode passes requiredColumns of the current placement, and the larger of colsForWidth
     * and spec.cols, to R4.c_2. Auto mode combines H(0) with an R4.c_2 built from rowCount() + 1
     * and the columns of a pack with no column cap.
     */
    public final List computeRows() {
        if (isFixed()) {
            Object companion = R4.c_2.d;
            WidgetGridLayout2 widgetGridLayout2 = WidgetGridLayout2.INSTANCE;
            return y4.k_2.J0(new R4.c_2(WidgetGridLayout2.requiredColumns(layoutResult()), Math.max(WidgetGridLayout2.colsForWidth(boardWidth), spec.cols), 1));
        }
        int rows = rowCount();
        PackResult packed = WidgetGridLayout2.INSTANCE.layoutItems(buildItems(), boardWidth, Integer.MAX_VALUE);
        List head = com.bumptech.glide.c_2.H(0);
        Object companion = R4.c_2.d;
        return y4.k_2.z0(head, y4.k_2.J0(new R4.c_2(rows + 1, packed.columns, 1)));
    }

    public final boolean isFixed() {
        return M4.j_2.a(this.spec.layout, "fixed");
    }

    /**
     * Ids from spec.order come before the item ids, and ids missing from itemMap are dropped, so
     * stale ids in a saved order never reach the layout.
     */
    public final ArrayList buildItems() {
        TvLayoutState tvLayoutState = this.spec;
        ArrayList itemList = this.items;
        ArrayList ids = new ArrayList(y4.m_2.a0(itemList, 10));
        Iterator it = itemList.iterator();
        while (it.hasNext()) {
            ids.add((String) ((x4.f_2) it.next()).a);
        }
        Iterable iterable = y4.k_2.i0(y4.k_2.z0(tvLayoutState.order, ids));
        ArrayList known = new ArrayList();
        for (Object obj : iterable) {
            if (this.itemMap.containsKey((String) obj)) {
                known.add(obj);
            }
        }
        ArrayList result = new ArrayList(y4.m_2.a0(known, 10));
        Iterator it2 = known.iterator();
        while (it2.hasNext()) {
            String str = (String) it2.next();
            result.add(new x4.f_2(str, y4.w_2.C0(str, this.itemMap)));
        }
        return result;
    }

    /**
     * Fixed mode scales the saved placement to the board width, while auto mode packs the items
     * with spec.cols.
     */
    public final PackResult computeCells() {
        if (isFixed()) {
            WidgetGridLayout2 widgetGridLayout2 = WidgetGridLayout2.INSTANCE;
            List placementsInput = layoutResult();
            ArrayList layoutItems = new ArrayList(y4.m_2.a0(placementsInput, 10));
            for (PlacedItem placedItem : (List<PlacedItem>) placementsInput) {
                layoutItems.add(new LayoutItem(placedItem.id, placedItem.size, placedItem.pos));
            }
            return widgetGridLayout2.layoutWithScale(layoutItems, boardWidth, spec.cols);
        }
        WidgetGridLayout2 grid = WidgetGridLayout2.INSTANCE;
        return grid.layoutItems(buildItems(), boardWidth, spec.cols);
    }

    /**
     * In auto mode, spec.cols 5 with rowCount 4 returns 5, while spec.cols 3 returns 0; fixed mode
     * always returns spec.cols.
     */
    public final int fixedColumns() {
        return (isFixed() || spec.cols > rowCount()) ? spec.cols : 0;
    }

    /**
     * Fixed mode places items at their saved positions. Auto mode takes positions from
     * buildPlacements and reattaches them by id in buildItems order.
     */
    public final List layoutResult() {
        if (isFixed()) {
            WidgetGridLayout2 widgetGridLayout2 = WidgetGridLayout2.INSTANCE;
            ArrayList list = buildItems();
            ArrayList layoutItems = new ArrayList(y4.m_2.a0(list, 10));
            for (x4.f_2 pair : (ArrayList<x4.f_2>) list) {
                layoutItems.add(new LayoutItem((String) pair.a, ((Number) pair.b).intValue(), (GridPos) spec.positions.get(pair.a)));
            }
            return widgetGridLayout2.placeAll(layoutItems, spec.cols);
        }
        WidgetGridLayout2 grid = WidgetGridLayout2.INSTANCE;
        ArrayList list = buildItems();
        int cols = spec.cols;
        Iterable placements = grid.buildPlacements(list, boardWidth, cols).items;
        int capacity = y4.w_2.F0(y4.m_2.a0(placements, 10));
        // Map capacity has a floor of 16.
        if (capacity < 16) {
            capacity = 16;
        }
        LinkedHashMap positions = new LinkedHashMap(capacity);
        Iterator it = placements.iterator();
        while (it.hasNext()) {
            PlacedItem placedItem = (PlacedItem) it.next();
            positions.put(placedItem.id, placedItem.pos);
        }
        ArrayList current = buildItems();
        ArrayList result = new ArrayList(y4.m_2.a0(current, 10));
        Iterator it2 = current.iterator();
        while (it2.hasNext()) {
            x4.f_2 pair = (x4.f_2) it2.next();
            // Each item gets the position buildPlacements produced for its id.
            result.add(new PlacedItem((String) pair.a, ((Number) pair.b).intValue(), (GridPos) y4.w_2.C0(pair.a, positions)));
        }
        return result;
    }

    /**
     * Any layout other than fixed becomes auto. In fixed mode the column count is the larger of
     * the clamped want.cols and the widest item span, or of the clamped value and 2 when there are
     * no items; for example, want.cols 3 with a widest span of 4 gives 4. Items are then placed
     * using want's positions, and the resulting ids and positions become the new order and
     * positions.
     */
    public final void applySpec(TvLayoutState want) {
        M4.j_2.e(want, "want");
        this.spec = TvLayoutState.copy(want, !M4.j_2.a(want.layout, "fixed") ? "auto" : "fixed", 0, null, null, null, 30);
        if (isFixed()) {
            int clamped = WidgetGridLayout2.clampColumns(want.cols);
            Iterator it = this.items.iterator();
            Integer widest = null;
            if (it.hasNext()) {
                widest = WidgetGridLayout2.cellSpan(((Number) ((x4.f_2) it.next()).b).intValue()).width;
                while (it.hasNext()) {
                    x4.f_2 next = (x4.f_2) it.next();
                    Integer span = WidgetGridLayout2.cellSpan(((Number) next.b).intValue()).width;
                    if (((Comparable) widest).compareTo(span) < 0) {
                        widest = span;
                    }
                }
            }
            int columns = Math.max(clamped, widest != null ? widest.intValue() : 2);
            WidgetGridLayout2 grid = WidgetGridLayout2.INSTANCE;
            ArrayList list = buildItems();
            ArrayList layoutItems = new ArrayList(y4.m_2.a0(list, 10));
            for (x4.f_2 pair : (ArrayList<x4.f_2>) list) {
                layoutItems.add(new LayoutItem((String) pair.a, ((Number) pair.b).intValue(), (GridPos) want.positions.get(pair.a)));
            }
            Iterable placed = grid.placeAll(layoutItems, columns);
            TvLayoutState tvLayoutState = this.spec;
            ArrayList order = new ArrayList(y4.m_2.a0(placed, 10));
            for (PlacedItem placedItem : (Iterable<PlacedItem>) placed) {
                order.add(placedItem.id);
            }
            int capacity = y4.w_2.F0(y4.m_2.a0(placed, 10));
            if (capacity < 16) {
                capacity = 16;
            }
            LinkedHashMap positions = new LinkedHashMap(capacity);
            for (PlacedItem placedItem : (Iterable<PlacedItem>) placed) {
                positions.put(placedItem.id, placedItem.pos);
            }
            this.spec = TvLayoutState.copy(tvLayoutState, null, columns, order, positions, null, 17);
            return;
        }
        PackResult packed = WidgetGridLayout2.INSTANCE.layoutItems(buildItems(), this.boardWidth, Integer.MAX_VALUE);
        TvLayoutState current = this.spec;
        // In auto mode the column count is derived from want.cols, 0 and the columns of a pack
        // with no column cap.
        int cols = m2.a_2.R(want.cols, 0, packed.columns);
        ArrayList list = buildItems();
        ArrayList order = new ArrayList(y4.m_2.a0(list, 10));
        for (x4.f_2 pair : (ArrayList<x4.f_2>) list) {
            order.add((String) pair.a);
        }
        // Order is rewritten to the current buildItems order.
        this.spec = TvLayoutState.copy(current, null, cols, order, y4.t_2.a, null, 17);
    }
}
