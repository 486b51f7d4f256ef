/*
 * Places widgets on a grid whose cells are 90 units wide and 98 tall at ratio 1, with an 8-unit
 * top margin, and converts between pixel coordinates and cells. A layout id encodes a span, with
 * the tens digit as columns and the units digit as rows, and falls back to 2x2. placeAll keeps
 * valid saved positions and flows the rest into the first free cell, row by row. resolveMove and
 * applyAdjustment turn a drag into a move or a same-size swap and then apply it. computeMetrics
 * packs items into free rectangles for auto mode, layoutItems compacts that packing vertically,
 * and layoutWithScale falls back to it when computeScale reports too small a scale.
 */
package cn.dalvovel.xbundleapp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import selectors.SortKeySelector;

public final class WidgetGridLayout2 {

    /**
     * Shared instance; the instance methods read no fields, so it carries no layout state between
     * calls.
     */
    public static final WidgetGridLayout2 INSTANCE = new WidgetGridLayout2();

    /**
     * Subtracts the origin, divides by the scaled cell pitch and rounds to the nearest cell; with
     * ratio 1 and origin 8, x=190 gives floor(182/90+0.5)=2. The column is clamped so the span
     * stays inside the grid, e.g. a 3-wide span in 4 columns gives at most column 1; the row is
     * only clamped at 0.
     */
    public static GridPos pixelToCell(ImageGeometry geom, int columns, int layoutId, double x, double y) {
        Span span = cellSpan(layoutId);
        int cellX = (int) Math.floor((x - geom.originX) / (90.0 * geom.ratio) + 0.5);
        int cellY = (int) Math.floor((y - 8.0) / (geom.ratio * 98.0) + 0.5);
        return new GridPos(Math.min(Math.max(0, cellX), Math.max(0, columns - span.width)), Math.max(0, cellY));
    }

    /**
     * Inverse of pixelToCell for the top-left corner; the size comes from slotSize, so the rect
     * covers the span minus one gap (22 across, 38 down) before scaling.
     */
    public static RectD2 cellToRect(ImageGeometry geometry, int layoutId, GridPos pos) {
        x4.f_2 slot = slotSize(layoutId);
        double width = ((Number) slot.a).doubleValue();
        double height = ((Number) slot.b).doubleValue();
        return new RectD2(geometry.originX + pos.column * 90.0 * geometry.ratio,
                8.0 + pos.row * 98.0 * geometry.ratio,
                width * geometry.ratio,
                height * geometry.ratio);
    }

    /**
     * Counts how many columns fit at half scale: n*90-22 <= avail/0.5 gives n <=
     * (avail/0.5+22)/90. For total 376, avail is 360 and (720+22)/90=8.24, so 8. The 1e-9 keeps an
     * exact fit from rounding down, and the result is kept within 2..24.
     */
    public static int colsForWidth(double total) {
        double availW = Math.max(1.0, total - 16.0);
        return Math.min(24, Math.max(2, (int) Math.floor((availW / 0.5 + 22.0) / 90.0 + 1e-9)));
    }

    /**
     * Keeps the column count within 2..24, e.g. 30 becomes 24 and 0 becomes 2.
     */
    public static int clampColumns(int columns) {
        double value = columns;
        return !Double.isInfinite(value) && !Double.isNaN(value)
                ? Math.min(24, Math.max(2, (int) Math.floor(value))) : 2;
    }

    /**
     * Drops the saved position of any item whose span would cross the right edge, e.g. column 3
     * with width 2 in 4 columns (5 > 4), so placeAll reflows it; other items keep their positions
     * unless they overlap.
     */
    public final List<PlacedItem> placeWithinColumns(List<PlacedItem> list, int columns) {
        ArrayList<LayoutItem> list1 = new ArrayList<>(y4.m_2.a0(list, 10));
        for (PlacedItem item : list) {
            list1.add((item.pos.column + cellSpan(item.layout).width) > columns ?
                    new LayoutItem(item.key, item.layout, null) : new LayoutItem(item.key, item.layout, item.pos));
        }
        return placeAll(list1, columns);
    }

    /** The auto layout of (key, layout) entries: each placed in the first free cell, in placement order. */
    public final List<PlacedItem> flowPlacements(ArrayList<x4.f_2> entries, int columns) {
        ArrayList<LayoutItem> items = new ArrayList<>(entries.size());
        for (x4.f_2 entry : entries) {
            items.add(new LayoutItem((String) entry.a, ((Number) entry.b).intValue(), null));
        }
        return placeAll(items, columns);
    }

    /**
     * Earlier items win: the first pass runs in input order, so a later item that overlaps an
     * already kept one loses its saved position and goes to the second pass.
     */
    public final List<PlacedItem> placeAll(ArrayList<LayoutItem> list, int columns) {
        ArrayList<PlacedItem> placed = new ArrayList<>();
        ArrayList<LayoutItem> unplaced = new ArrayList<>();

        // 第一遍：保留有 position 且合法的挂件原位。
        for (LayoutItem item : list) {
            GridPos position = parsePosition(item.position);
            if (position != null && canPlace(this, placed, columns, item.layout, position)) {
                placed.add(new PlacedItem(item.key, item.layout, position));
            } else {
                unplaced.add(item);
            }
        }

        // 第二遍：其余挂件按行优先寻找第一个空位，找不到则放到当前最底部。
        for (LayoutItem item : unplaced) {
            int layoutId = item.layout;
            int width = cellSpan(layoutId).width;
            // Rightmost column where the span still fits; a span wider than the grid scans column
            // 0 only.
            int startCol = Math.max(0, columns - width);
            // row ends up as the bottom edge of everything placed so far, so the last scanned row
            // is clear of all items.
            int row = 0;
            for (PlacedItem other : placed) {
                row = Math.max(row, other.pos.row + cellSpan(other.layout).height);
            }

            GridPos pos = null;
            // Example with 4 columns and a 2x2 item at (0,0): a new 2x1 item gets row=2, and in
            // row 0 columns 0 and 1 overlap while column 2 fits, giving (2,0).
            search:
            for (int y = 0; y <= row; y++) {
                for (int x = 0; x <= startCol; x++) {
                    // Passing max(columns, width) lets a span wider than the grid still be
                    // accepted at column 0.
                    if (canPlace(this, placed, Math.max(columns, width), layoutId, new GridPos(x, y))) {
                        pos = new GridPos(x, y);
                        break search;
                    }
                }
            }
            if (pos == null) {
                pos = new GridPos(0, row);
            }
            placed.add(new PlacedItem(item.key, layoutId, pos));
        }

        return y4.k_2.C0(placed, placementOrder);
    }

    /**
     * Runs the auto packing, turns each packed rect's top-left back into a cell using the auto
     * ratio and an 8-unit margin on both axes, then reflows with placeAll so that cells colliding
     * after rounding get fresh positions.
     */
    public final GridSnapshot buildPlacements(ArrayList<x4.f_2> list, double width, int requestedColumns) {
        AutoRaw auto = computeMetrics(list, width, requestedColumns);
        ArrayList<KeyedRect> rects = auto.rects;
        int cells = y4.w_2.F0(y4.m_2.a0(rects, 10));
        LinkedHashMap<String, KeyedRect> map = new LinkedHashMap<>(cells < 16 ? 16 : cells);
        // If keys repeat, put keeps the last rect for that key.
        for (KeyedRect element : rects) {
            map.put(element.key, element);
        }

        int columns = clampColumns(auto.columns);
        ArrayList<LayoutItem> unplaced = new ArrayList<>(y4.m_2.a0(list, 10));
        for (x4.f_2 entry : list) {
            String key = (String) entry.a;
            int layoutId = ((Number) entry.b).intValue();
            KeyedRect rect = map.get(key);
            // Keys with no packed rect, because computeMetrics skipped them for lack of space, get
            // no position and are flowed into free cells.
            unplaced.add(rect == null ? new LayoutItem(key, layoutId, null)
                    : new LayoutItem(key, layoutId,
                    new GridPos((int) Math.floor((rect.x - 8.0) / (90.0 * auto.ratio) + 0.5),
                            (int) Math.floor((rect.y - 8.0) / (auto.ratio * 98.0) + 0.5))));
        }

        List<PlacedItem> result = placeAll(unplaced, columns);
        return new GridSnapshot(result, columns);
    }

    /**
     * 32 gives 3 columns by 2 rows; 10 (zero rows), 100 (ten columns) and negative ids (floorDiv
     * of -1 by 10 is -1) all fall back to 2x2.
     */
    public static Span cellSpan(int id) {
        int columns = Math.floorDiv(id, 10);
        int rows = Math.floorMod(id, 10);
        if (columns < 1 || columns > 9 || rows < 1 || rows > 9) {
            return new Span(2, 2);
        }
        return new Span(columns, rows);
    }

    /**
     * Accepts a GridPos, or a Map or com.google.gson.JsonObject with "c" and "r". Non-integral, non-finite or negative
     * values yield null, e.g. c=2.0 is accepted and c=1.5 is rejected.
     */
    public static GridPos parsePosition(Object position) {
        if (position instanceof GridPos) {
            GridPos pos = (GridPos) position;
            // GridPos input needs no number checks, only the sign check.
            if (pos.column < 0 || pos.row < 0) {
                return null;
            }
            return pos;
        }

        Object left;
        Object top;
        if (position instanceof Map) {
            Map map = (Map) position;
            left = map.get("c");
            top = map.get("r");
        } else if (position instanceof com.google.gson.JsonObject) {
            left = readNumber(position, "c");
            top = readNumber(position, "r");
        } else {
            return null;
        }

        // Map values must already be Number instances, so a string such as "2" is rejected;
        // readNumber yields null for missing or non-numeric JSON, which also fails this test.
        if (left instanceof Number && top instanceof Number) {
            double leftDouble = ((Number) left).doubleValue();
            double topDouble = ((Number) top).doubleValue();
            if (Double.isInfinite(leftDouble) || Double.isNaN(leftDouble)
                    || Double.isInfinite(topDouble) || Double.isNaN(topDouble)
                    || leftDouble != Math.floor(leftDouble) || topDouble != Math.floor(topDouble)) {
                return null;
            }
            if (leftDouble < 0 || topDouble < 0) {
                return null;
            }
            return new GridPos((int) leftDouble, (int) topDouble);
        }
        return null;
    }

    /**
     * Returns the value as a Double only when the element is a JSON primitive holding a number;
     * strings, booleans, JSON null, arrays and objects give null. The caller only passes
     * JsonObject instances.
     */
    public static Double readNumber(Object object, String key) {
        com.google.gson.JsonElement value = ((com.google.gson.JsonObject) object).get(key);
        com.google.gson.JsonPrimitive primitive = value instanceof com.google.gson.JsonPrimitive ? (com.google.gson.JsonPrimitive) value : null;
        if (primitive == null) {
            return null;
        }
        Object content = primitive.isNumber() ? primitive.getAsNumber() : null;
        return content instanceof Number ? primitive.getAsDouble() : null;
    }

    public static final java.util.Comparator placementOrder = J5.c_2.h(
            new SortKeySelector(22),
            new SortKeySelector(23)
    );

    /**
     * Uses the first item whose key matches; an unknown key, or a target outside the grid on the
     * left, top or right, gives NoMove.
     */
    public static WidgetHelpers resolveMove(List<PlacedItem> placed, int columns, String key, GridPos to) {
        PlacedItem dragged = null;
        for (PlacedItem item : placed) {
            if (Objects.equals(item.key, key)) {
                dragged = item;
                break;
            }
        }
        if (dragged == null) {
            return NoMove.instance;
        }

        int instanceId = dragged.layout;
        Span span = cellSpan(instanceId);
        if (to.column >= 0 && to.row >= 0 && to.column + span.width <= columns) {
            // Dropping an item on its own cell still returns a Move, so callers always get a Move
            // for a drop in place.
            if (to.column == dragged.pos.column && to.row == dragged.pos.row) {
                return new Move(to);
            }

            List<PlacedItem> overlapping = new ArrayList<>();
            // The dragged item is skipped, so a move that partly overlaps its own old cells counts
            // as free.
            for (PlacedItem item : placed) {
                if (Objects.equals(item.key, key)) {
                    continue;
                }
                Span other = cellSpan(item.layout);
                if (overlaps(to, span, item.pos, other)) {
                    overlapping.add(item);
                }
            }

            if (overlapping.isEmpty()) {
                return new Move(to);
            }

            // A swap only happens when exactly one item is hit and it has the same layout id, so
            // both spans match. The dragged item takes the sibling's cell rather than the drop
            // point, and the sibling takes the dragged item's old cell; e.g. dragging from (0,0)
            // onto an equal item at (2,0) at target (3,0) still lands on (2,0).
            if (overlapping.size() == 1 && overlapping.get(0).layout == instanceId) {
                PlacedItem sibling = overlapping.get(0);
                return new PieceSwap(sibling.pos, sibling.key, dragged.pos);
            }
        }

        return NoMove.instance;
    }

    /**
     * Every item whose key matches gets the new position, and the swap partner is found by the key
     * stored in the PieceSwap. The dragged item takes the swap's from and the partner its to. Any
     * helper other than NoMove, Move or PieceSwap fails the PieceSwap cast once an item matches
     * the key.
     */
    public static List<PlacedItem> applyAdjustment(List<PlacedItem> placed, String key, WidgetHelpers helper) {
        if (helper instanceof NoMove) {
            return y4.k_2.J0(placed);
        }

        List<PlacedItem> updated = new ArrayList<>(y4.m_2.a0(placed, 10));
        for (PlacedItem item : placed) {
            PlacedItem newItem = item;
            if (Objects.equals(item.key, key)) {
                newItem = PlacedItem.withPos(item, helper instanceof Move ? ((Move) helper).pos : ((PieceSwap) helper).from);
            } else if (helper instanceof PieceSwap && Objects.equals(item.key, ((PieceSwap) helper).otherName)) {
                newItem = PlacedItem.withPos(item, ((PieceSwap) helper).to);
            }
            updated.add(newItem);
        }
        return y4.k_2.C0(updated, placementOrder);
    }

    /**
     * Only the left, top and right edges bound a position, since rows grow without limit; placed
     * items with a null key are ignored for overlap.
     */
    public static boolean canPlace(WidgetGridLayout2 owner, ArrayList<PlacedItem> placed, int columns,
                                   int instanceId, GridPos pos) {
        Span span = cellSpan(instanceId);
        if (pos.column < 0 || pos.row < 0 || pos.column + span.width > columns) {
            return false;
        }
        for (PlacedItem item : placed) {
            if (item.key == null) {
                continue;
            }
            Span other = cellSpan(item.layout);
            if (overlaps(pos, span, item.pos, other)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Spans are half-open, so shared edges do not count: a at column 0 with width 2 ends at 2, and
     * b at column 2 fails 2 < 2.
     */
    public static boolean overlaps(GridPos aPos, Span aSpan, GridPos bPos, Span bSpan) {
        int aEndC = aPos.column + aSpan.width;
        int aEndR = aPos.row + aSpan.height;
        int bEndC = bPos.column + bSpan.width;
        int bEndR = bPos.row + bSpan.height;
        return aPos.column < bEndC && bPos.column < aEndC && aPos.row < bEndR && bPos.row < aEndR;
    }

    /**
     * A grid of n columns is n*90-22 wide at ratio 1, since there is no gap after the last column.
     * For width 376 and 4 columns, avail is 360 and grid is 338, so ratio 1.065, and the origin
     * (360-338*1.065)/2+8 is 8. The threshold just under 0.5 matches colsForWidth's half-scale
     * limit despite rounding, and the scale is capped at 1.5 with the leftover width split to
     * centre the grid.
     */
    public static ImageGeometry computeScale(double width, int columns) {
        double avail = Math.max(1.0, width - 16.0);
        double gridWidth = clampColumns(columns) * 90.0 - 22.0;
        double ratio = avail / gridWidth;
        if (ratio < 0.499999999) {
            // 缩放过小时退化为自动排布
            return new ImageGeometry(0.0, 8.0, true);
        }
        double scale = Math.min(ratio, 1.5);
        return new ImageGeometry(scale, (avail - gridWidth * scale) / 2 + 8.0, false);
    }

    /**
     * The box is the span minus one gap on each axis, so a 2x2 slot is 2*90-22 by 2*98-38, i.e.
     * 158 by 158, the same as the fallback.
     */
    public static x4.f_2 slotSize(int id) {
        int columns = Math.floorDiv(id, 10);
        int rows = Math.floorMod(id, 10);
        if (columns >= 1 && columns <= 9 && rows >= 1 && rows <= 9) {
            Double width = columns * 90.0 - 22;
            Double height = rows * 98.0 - 38;
            return new x4.f_2(width, height);
        }
        Double width = 158.0;
        Double height = 158.0;
        return new x4.f_2(width, height);
    }

    /**
     * Takes the larger of the content's bottom row plus enough rows for extraHeight and the rows
     * needed to reach the pixel position bottom. With ratio 1, content ending at row 3 and
     * extraHeight 150 gives 3+2=5, while bottom 500 gives ceil(492/98)=6, so 6. A non-positive or
     * NaN row height (degraded geometry has ratio 0) returns 0, and the 1e-9 keeps exact multiples
     * from rounding up.
     */
    public static int requiredRows(List<PlacedItem> placed, ImageGeometry geometry, double extraHeight, double bottom) {
        double rowHeight = geometry.ratio * 98.0;
        int rows = 0;
        if (!(rowHeight > 0.0)) {
            return 0;
        }
        for (PlacedItem item : placed) {
            rows = Math.max(rows, item.pos.row + cellSpan(item.layout).height);
        }
        return Math.max(rows + (int) Math.ceil(Math.max(0.0, extraHeight) / rowHeight - 1e-09),
                (int) Math.ceil(Math.max(0.0, bottom - 8.0) / rowHeight - 1e-09));
    }

    /**
     * At least 2 columns, otherwise the widest span among the items.
     */
    public static int requiredColumns(List<PlacedItem> placed) {
        int columns = 2;
        for (PlacedItem item : placed) {
            columns = Math.max(columns, cellSpan(item.layout).width);
        }
        return Math.min(24, columns);
    }

    /**
     * "fixed" only when mode equals "fixed" and columns is positive; null or any other value gives
     * "auto".
     */
    public static String resolveMode(int columns, Object mode) {
        return !Objects.equals(mode, "fixed") || columns <= 0 ? "auto" : "fixed";
    }

    /**
     * Measures the distance from the centre of cell (col,row) to the item's rectangle, which is
     * zero inside it, and falls off linearly from 0.13 to 0 at 2.2 cells. Example: for a 2x2 item
     * at (0,0) and cell (2,0), dx is 1.5-1=0.5 and dy is 0, giving (1-0.5/2.2)*0.13 ≈ 0.1005.
     */
    public static double proximityWeight(int col, int row, int itemCol, int itemRow, int itemWidth, int itemHeight) {
        double halfWidth = itemWidth / 2.0;
        double dx = Math.max(0.0, Math.abs(col + 0.5 - (itemCol + halfWidth)) - halfWidth);
        double halfHeight = itemHeight / 2.0;
        double distance = Math.hypot(dx, Math.max(0.0, Math.abs(row + 0.5 - (itemRow + halfHeight)) - halfHeight));
        if (distance >= 2.2) {
            return 0.0;
        }
        return (1 - distance / 2.2) * 0.13;
    }

    public final PackResult layoutWithScale(ArrayList<LayoutItem> list, double width, int userColumns) {
        int columns = clampColumns(userColumns);
        List<PlacedItem> placed = placeAll(list, columns);
        ImageGeometry geometry = computeScale(width, columns);
        // When the scale is too small, the placed items are auto-packed in their placement order
        // with no requested column count. The auto rects are returned, but the fixed geometry and
        // cell placements are kept and the flag is set to true, so both views stay available.
        if (geometry.degraded) {
            ArrayList<x4.f_2> autoInputs = new ArrayList<>(y4.m_2.a0(placed, 10));
            for (PlacedItem item : placed) {
                autoInputs.add(new x4.f_2(item.key, item.layout));
            }
            PackResult auto = layoutItems(autoInputs, width, 0);
            return new PackResult(auto.rects, auto.ratio, auto.columns,
                    auto.contentHeight, auto.radius, true, geometry, placed);
        }

        List<KeyedRect> rects = new ArrayList<>(y4.m_2.a0(placed, 10));
        double contentHeight = 0.0;
        for (PlacedItem item : placed) {
            RectD2 rect = cellToRect(geometry, item.layout, item.pos);
            contentHeight = Math.max(contentHeight, rect.y + rect.height);
            rects.add(new KeyedRect(item.key, rect.x, rect.y, rect.width, rect.height));
        }
        // Content height is the lowest rect bottom, and the corner radius scales as 14 per unit
        // ratio.
        return new PackResult(rects, geometry.ratio, columns, contentHeight, 14.0 * geometry.ratio, false, geometry, placed);
    }

    public static PackResult layoutItems(ArrayList<x4.f_2> inputs, double width, int columns) {
        AutoRaw rawLayout = computeMetrics(inputs, width, columns);
        double gapY = rawLayout.interSpacing;
        // shift is the difference between the two spacings the packing reports; at 0.5 or less
        // nothing is compacted.
        double shift = gapY - rawLayout.lineSpacing;
        ArrayList<KeyedRect> rects = rawLayout.rects;
        List<KeyedRect> normalized;
        double newHeight;
        // Handled separately because maxEdge cannot take an empty list.
        if (rects.isEmpty()) {
            normalized = rects;
            newHeight = 0.0;
        } else if (shift <= 0.5) {
            newHeight = maxEdge(rects);
            normalized = rects;
        } else {
            // 收紧没有任何挂件跨越的行间距
            double minTop = rects.stream().mapToDouble((rect) -> rect.y).min().getAsDouble();
            // Candidate row edges are the distinct top edges, rounded to 0.01, below the topmost
            // row.
            List<Double> edge = rects.stream()
                    .map((rect) -> Math.round(rect.y * 100) / 100.0)
                    .distinct()
                    .filter((top) -> top > minTop + 0.5)
                    .sorted()
                    .collect(java.util.stream.Collectors.toList());
            // A candidate survives only if no rect starts above it and reaches into the gap band
            // just above it (threshold-gapY to threshold), so closing that band cuts through no
            // widget.
            List<Double> snap = edge.stream()
                    .filter((threshold) -> {
                        double localThreshold = threshold - gapY;
                        boolean bad = false;
                        for (KeyedRect rect : rects) {
                            if ((rect.y < threshold - 0.5) && ((rect.y + rect.h) > (localThreshold + 0.5))) {
                                bad = true;
                                break;
                            }
                        }
                        return !bad;
                    })
                    .collect(java.util.stream.Collectors.toList());
            if (snap.isEmpty()) {
                normalized = rects;
                newHeight = maxEdge(rects);
            } else {
                ArrayList<KeyedRect> compressed = new ArrayList<>(y4.m_2.a0(rects, 10));
                for (KeyedRect rect : rects) {
                    // Each rect moves up by shift once for every surviving edge at or above its
                    // top, e.g. a rect at the second surviving edge moves up 2*shift.
                    int indexOf = snap.stream()
                            .mapToInt((threshold) -> threshold <= rect.y + 0.5 ? 1 : 0)
                            .sum();
                    compressed.add(new KeyedRect(rect.key,
                            rect.x,
                            rect.y - indexOf * shift,
                            rect.w,
                            rect.h));
                }
                normalized = compressed;
                newHeight = maxEdge(compressed);
            }
        }
        return new PackResult(normalized,
                rawLayout.ratio,
                rawLayout.columns,
                newHeight,
                14 * rawLayout.ratio, false, null, y4.s_2.a);
    }

    /**
     * Requires a non-empty list; getAsDouble throws NoSuchElementException on an empty stream.
     */
    public static double maxEdge(ArrayList<KeyedRect> rects) {
        return rects.stream()
                .mapToDouble(rect -> rect.y + rect.h)
                .max().getAsDouble();
    }

    public static AutoRaw computeMetrics(ArrayList<x4.f_2> list, double width, int requestedColumns) {
        double innerWidth = width - 16.0;
        double totalWidth = Math.max(1.0, innerWidth);
        ArrayList<Integer> layoutIds = new ArrayList<>(y4.m_2.a0(list, 10));
        for (x4.f_2 entry : list) {
            layoutIds.add(((Number) entry.b).intValue());
        }
        // minCols is the widest valid span, so the grid is never narrower than its widest widget.
        int minCols = 0;
        for (Integer id : layoutIds) {
            int widthCells = Math.floorDiv(id.intValue(), 10);
            if (1 <= widthCells && widthCells < 10 && widthCells > minCols) {
                minCols = widthCells;
            }
        }
        // Columns that fit at ratio 1: n*90-22 <= avail gives n <= (avail+22)/90.
        double baseScale = (totalWidth + 22.0) / 90.0;
        int colCount = Math.max(Math.max(2, (int) Math.floor(baseScale)), minCols);
        // A requested count is raised to the automatic minimum and capped at the half-scale count.
        // For width 376 (avail 360) the base is floor(4.24)=4; a request of 6 is capped by max(4,
        // 8, 4)=8 and stays 6, giving ratio 360/(6*90-22)≈0.695.
        if (requestedColumns > 0) {
            int maxCols = Math.max(Math.max(Math.max(2, (int) Math.floor(baseScale)),
                    (int) Math.floor((totalWidth / 0.5 + 22.0) / 90.0)), colCount);
            colCount = Math.min(Math.max(requestedColumns, colCount), maxCols);
        }
        double ratio = totalWidth / (colCount * 90.0 - 22.0);
        double gapX = ratio * 22.0;
        double gapY = ratio * 38.0;
        List<RectD> free = com.bumptech.glide.c_2.H(new RectD(8.0, 8.0, innerWidth, 1E07));
        ArrayList<KeyedRect> rects = new ArrayList<>();

        for (x4.f_2 entry : list) {
            String key = (String) entry.a;
            x4.f_2 off = slotSize(((Number) entry.b).intValue());
            double w = ((Number) off.a).doubleValue() * ratio;
            double h = ((Number) off.b).doubleValue() * ratio;
            double left = 0.0, top = 0.0;
            RectD placed = null;
            // 在空闲矩形中寻找第一个能放下的位置，占用区域含间距
            for (RectD f : free) {
                if (f.width >= w - 0.5 && f.height >= h - 0.5) {
                    left = f.left;
                    top = f.top;
                    placed = new RectD(left, top, w + gapX, h + gapY);
                    break;
                }
            }
            // An item that fits nowhere gets no rect and is left out of the result.
            if (placed == null) {
                continue;
            }
            rects.add(new KeyedRect(key, left, top, w, h));
            List<RectD> newFree = new ArrayList<>();
            // Each free rectangle touching the reserved area is replaced by up to four strips
            // (left, right, above, below) that may overlap one another; free rectangles that do
            // not touch it are kept as they are.
            for (RectD f : free) {
                double ox = Math.max(f.left, placed.left);
                double oy = Math.max(f.top, placed.top);
                double freeRight = f.left + f.width;
                double placedRight = placed.width + placed.left;
                double endX = Math.min(freeRight, placedRight);
                double freeBottom = f.top + f.height;
                double placedBottom = placed.height + placed.top;
                double endY = Math.min(freeBottom, placedBottom);
                if (endX <= ox || endY <= oy) {
                    newFree.add(f);
                } else {
                    if (placed.left > f.left) /* left */ {
                        newFree.add(new RectD(f.left, f.top, placed.left - f.left, f.height));
                    }
                    if (placedRight < freeRight) /* right */ {
                        newFree.add(new RectD(placedRight, f.top, freeRight - placedRight, f.height));
                    }
                    if (placed.top > f.top) /* top */ {
                        newFree.add(new RectD(f.left, f.top, f.width, placed.top - f.top));
                    }
                    if (placedBottom < freeBottom) /* bottom */ {
                        newFree.add(new RectD(f.left, placedBottom, f.width, freeBottom - placedBottom));
                    }
                }
            }
            List<RectD> filtered = new ArrayList<>();
            for (RectD f : newFree) {
                // Strips no wider than gapX or no taller than gapY are dropped.
                if ((f.width > gapX) && (f.height > gapY)) {
                    filtered.add(f);
                }
            }
            // 去掉被其他空闲矩形完全包含的矩形，相同的只保留靠前的一个
            List<RectD> candidates = new ArrayList<>(filtered);
            List<RectD> kept = new ArrayList<>();
            // Quadratic containment check; two rects that enclose each other within the tolerance
            // count as equal, and the earlier one is kept.
            for (int i = 0; i < candidates.size(); i++) {
                boolean keep = true;
                for (int j = 0; j < candidates.size(); j++) {
                    if (i == j) {
                        continue;
                    }
                    if (encloses(candidates.get(j), candidates.get(i))) {
                        if (!encloses(candidates.get(i), candidates.get(j)) || j < i) {
                            keep = false;
                            break;
                        }
                    }
                }
                if (keep) {
                    kept.add(candidates.get(i));
                }
            }
            free = y4.k_2.C0(kept, J5.c_2.h(new SortKeySelector(24), new SortKeySelector(25)));
        }
        return new AutoRaw(rects, ratio, colCount, gapX, gapY);
    }

    /**
     * Moves total toward remaining by dt times a rate, never overshooting: rising runs at
     * 0.00040625 per unit of dt and falling at about 0.000271, so rising is 1.5 times faster. From
     * 0 toward 1 with dt 16 gives 0.0065; dt <= 0 or an equal value leaves total unchanged.
     */
    public static double approachSmooth(double total, double remaining, double dt) {
        if (!(dt <= 0.0) && total != remaining) {
            if (remaining > total) {
                return Math.min(remaining, dt * 0.00040625000000000004 + total);
            }
            total = Math.max(remaining, total - dt * 0.0002708333333333333);
        }
        return total;
    }

    /**
     * Same approach at a fixed rate of 1/320 per unit of dt in both directions, so 0 to 1 takes
     * 320 units; dt 16 moves 0.05.
     */
    public static double stepToward(double total, double remaining, double dt) {
        if (!(dt <= 0.0) && total != remaining) {
            double v = dt / 320.0;
            if (remaining > total) {
                total = Math.min(remaining, total + v);
            } else {
                total = Math.max(remaining, total - v);
            }
        }
        return total;
    }

    /**
     * Each side has 0.5 tolerance, so nearly equal rectangles enclose each other, which the
     * duplicate check in computeMetrics resolves by index.
     */
    public static boolean encloses(RectD outer, RectD inner) {
        return outer.left <= inner.left + 0.5 && outer.top <= inner.top + 0.5 &&
                outer.left + outer.width >= inner.left + inner.width - 0.5 &&
                outer.top + outer.height >= inner.top + inner.height - 0.5;
    }
}
