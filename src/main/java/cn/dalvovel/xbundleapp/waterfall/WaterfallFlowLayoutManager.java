/*
 * Places RecyclerView items into a packed two-dimensional layout that scrolls along one axis, and
 * attaches only the views whose rects meet the viewport. onLayoutChildren either takes ready rects
 * from getItemRects, or measures each item through measureItemSize and packs it into the first
 * free rectangle that fits. Either way the results go into layoutItems and allItems, and the
 * content size is derived from them. Item rects are in content coordinates, and a view's on-screen
 * position is its rect minus horizontalOffset and verticalOffset. After each scroll,
 * layoutVisibleItems diffs the new viewport set against visibleItems to attach and recycle views;
 * orientation 1 scrolls vertically and 0 horizontally.
 */
package cn.dalvovel.xbundleapp.waterfall;

import O0.ActivityCallback2;

import android.graphics.Rect;
import android.util.Size;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView.LayoutManager;
import androidx.recyclerview.widget.RecyclerView.LayoutParams;
import androidx.recyclerview.widget.RecyclerView.Recycler;
import androidx.recyclerview.widget.RecyclerView.State;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;

import x4.f_2;

public abstract class WaterfallFlowLayoutManager extends LayoutManager {
    /**
     * Placed items in position order. They are kept between passes so packing can resume after the
     * last item whose measured size is unchanged.
     */
    public final ArrayList layoutItems;
    /**
     * Cleared on each measured pass and appended to allItems after the layout items.
     */
    public final ArrayList extraItems;
    /**
     * Items tested against the viewport and indexed by position in scrollToPosition; in vertical
     * mode their rects may be shifted up relative to layoutItems.
     */
    public final ArrayList allItems;
    /**
     * Items whose views are currently attached; compared against the next viewport set to find
     * views to add and recycle.
     */
    public Set visibleItems;
    /**
     * Unused areas in content coordinates, sorted along the scroll axis first, so a first-fit
     * search finds the earliest slot.
     */
    public ArrayList freeRects;
    /**
     * Scroll position in content coordinates, clamped to between 0 and content size minus view
     * size in onLayoutChildren and the scroll methods.
     */
    public int verticalOffset, horizontalOffset;
    public int contentWidth, contentHeight;
    /**
     * Margin strips around the packing area; split free pieces lying wholly inside one of them are
     * discarded.
     */
    public final Rect leftGapRect;
    public final Rect topGapRect;
    public final Rect rightGapRect;
    public final Rect bottomGapRect;

    // -----------框架属性----------- //

    public int orientation = 1;
    /**
     * Margins inset the initial free area, and marginTop/marginLeft also start the fallback
     * placement when nothing is placed yet.
     */
    public int marginTop = 4;

    public int marginBottom = 4;
    public int marginLeft = 4;
    public int marginRight = 4;
    /**
     * Spacing is the default extra size reserved after an item, the minimum size a free piece must
     * exceed to be kept, and the gap between fallback-appended items.
     */
    public int verticalSpacing;
    public int horizontalSpacing;

    public WaterfallFlowLayoutManager(int marginTop, int marginBottom, int marginLeft, int marginRight,
                                      int verticalSpacing, int horizontalSpacing) {
        layoutItems = new ArrayList();
        extraItems = new ArrayList();
        allItems = new ArrayList();
        visibleItems = Collections.emptySet();
        freeRects = new ArrayList();
        leftGapRect = new Rect();
        topGapRect = new Rect();
        rightGapRect = new Rect();
        bottomGapRect = new Rect();
        this.marginTop = marginTop;
        this.marginBottom = marginBottom;
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
        this.verticalSpacing = verticalSpacing;
        this.horizontalSpacing = horizontalSpacing;
    }

    // 以下3个方法是一组, 需要变动的可以覆写
    public List getItemRects() {
        return null;
    }

    /**
     * Added to content height only on the getItemRects path.
     */
    public int getHeaderHeight() {
        return 0;
    }

    /**
     * Default gives a zero size with no extra. onLayoutChildren reads the first value as the item
     * size and the second as the extra space reserved to its right and below, using the spacings
     * when it is null.
     */
    public f_2 measureItemSize(int position, Recycler recycler) {
        Size size = new Size(0, 0);
        return new f_2(size, null);

    }

    /**
     * Called after each scroll once existing children have been offset, so views that stay visible
     * are not laid out again; only newly visible items are attached and items that left are
     * recycled.
     */
    public final void layoutVisibleItems(Recycler recycler) {
        if (!canScrollVertically()) verticalOffset = 0;
        if (!canScrollHorizontally()) horizontalOffset = 0;

        // Viewport in content coordinates; an offset on a non-scrolling axis is forced to 0 first.
        Rect rect = new Rect(horizontalOffset, verticalOffset, horizontalOffset + getWidth(), verticalOffset + getHeight());

        ArrayList list = allItems;
        ArrayList intersecting = new ArrayList();
        for (Object element : list) {
            if (Rect.intersects(((ActivityCallback2) element).rect, rect)) {
                intersecting.add(element);
            }
        }
        // LinkedHashSet keeps allItems order, so views are attached in position order.
        Set newVisible = new LinkedHashSet(intersecting);

        // 这里相当于对比新老视图列表数据差异
        Set oldVisible = visibleItems;
        Set added = new LinkedHashSet(newVisible);
        // 获得新的
        added.removeAll(oldVisible);
        Set removed = new LinkedHashSet(visibleItems);
        // 获得要删除
        removed.removeAll(newVisible);

        visibleItems = newVisible;
        Iterator<ActivityCallback2> addedIterator = added.iterator();
        while (addedIterator.hasNext()) {
            ActivityCallback2 itemInfo = addedIterator.next();
            // Example: an item rect with top 900 at verticalOffset 600 is laid out at top 300
            // inside the RecyclerView.
            View view = recycler.getViewForPosition(itemInfo.position);
            addView(view);
            Rect itemRect = itemInfo.rect;
            measureChild(view, itemRect.width(), itemRect.height());
            int left = itemRect.left - horizontalOffset;
            int top = itemRect.top - verticalOffset;
            int right = itemRect.right - horizontalOffset;
            int bottom = itemRect.bottom - verticalOffset;
            // Decoration insets shrink the view inside its rect instead of enlarging the rect.
            Rect decorInsets = new Rect();
            calculateItemDecorationsForChild(view, decorInsets);
            view.layout(left + decorInsets.left, top + decorInsets.top, right - decorInsets.right, bottom - decorInsets.bottom);
        }
        Iterator<ActivityCallback2> removedIterator = removed.iterator();
        while (removedIterator.hasNext()) {
            ActivityCallback2 removedItem = removedIterator.next();
            // A removed item may have no attached view, so only views that are found get recycled.
            View removedView = findViewByPosition(removedItem.position);
            if (removedView != null) {
                removeAndRecycleView(removedView, recycler);
            }
        }
    }

    /**
     * Re-measures only when a layout is requested, the cache is off or the size differs.
     * MeasureSpec.EXACTLY gives the view exactly the rect size.
     */
    public final void measureChild(View view, int width, int height) {
        if (view.isLayoutRequested() || !isMeasurementCacheEnabled() || view.getWidth() != width || view.getHeight() != height) {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            view.measure(widthSpec, heightSpec);
        }
    }

    /**
     * Clears all items and seeds one free rect covering the area inside the margins, unbounded
     * along the scroll axis. Example: width 1080 with margins 4 in vertical mode gives (4, 4,
     * 1076, MAX_VALUE).
     */
    public final void resetLayoutState() {
        layoutItems.clear();
        extraItems.clear();
        allItems.clear();
        contentHeight = 0;
        contentWidth = 0;

        // 初始化空闲间隙
        freeRects.clear();
        if (orientation == 1) {
            freeRects.add(new Rect(this.marginLeft, this.marginTop, getWidth() - this.marginRight, Integer.MAX_VALUE));

            leftGapRect.set(0, this.marginTop, this.marginLeft, Integer.MAX_VALUE);
            rightGapRect.set(getWidth() - this.marginRight, this.marginTop, getWidth(), Integer.MAX_VALUE);
            topGapRect.set(0, 0, getWidth(), this.marginTop);
            // In vertical mode the bottom strip has zero height, so it contains no free piece.
            bottomGapRect.set(0, Integer.MAX_VALUE, getWidth(), Integer.MAX_VALUE);
        } else {
            freeRects.add(new Rect(this.marginLeft, this.marginTop, Integer.MAX_VALUE, this.getHeight() - this.marginBottom));

            leftGapRect.set(0, this.marginTop, this.marginLeft, this.getHeight() - this.marginBottom);
            rightGapRect.set(Integer.MAX_VALUE, this.marginTop, Integer.MAX_VALUE, this.getHeight() - this.marginBottom);
            topGapRect.set(0, 0, Integer.MAX_VALUE, this.marginTop);
            bottomGapRect.set(0, this.getHeight() - this.marginBottom, Integer.MAX_VALUE, this.getHeight());
        }
    }

    @Override
    public final boolean canScrollHorizontally() {
        return orientation == 0;
    }

    @Override
    public final boolean canScrollVertically() {
        return orientation == 1;
    }

    @Override
    public final void onLayoutChildren(Recycler recycler, State state) {
        if (state.isPreLayout()) {
            return;
        }
        // An empty adapter recycles every view and resets all packing state.
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            resetLayoutState();
            visibleItems = Collections.emptySet();
            return;
        }
        // Every attached view is scrapped; the visible ones are fetched and laid out again at the
        // end.
        detachAndScrapAttachedViews(recycler);
        int itemCount = state.getItemCount();
        ArrayList list = allItems;
        if (itemCount != 0) {
            // 如果 getItemRects 提供了与数量一致的位置, 跳过测量步骤
            List itemRects = getItemRects();
            ArrayList list2 = extraItems;
            ArrayList list3 = layoutItems;
            if (itemRects != null && itemRects.size() != itemCount) {
                itemRects = null;
            }
            if (itemRects != null) {
                // Each supplied rect is copied into a new item with a zero extra size, using its
                // list index as the adapter position.
                resetLayoutState();

                list2.clear();
                int index = 0;
                for (Object item : itemRects) {
                    Rect itemRect = (Rect) item;
                    ActivityCallback2 itemInfo = new ActivityCallback2(index, new Rect(itemRect), new Size(0, 0));
                    list3.add(itemInfo);
                    index++;
                }

                list.clear();
                list.addAll(list3);
                Integer maxBottom = null;
                for (Object item : itemRects) {
                    int bottom = ((Rect) item).bottom;
                    if (maxBottom == null || maxBottom < bottom) {
                        maxBottom = bottom;
                    }
                }
                int maxBottomValue = maxBottom != null ? maxBottom.intValue() : 0;
                // Example: a greatest bottom of 2000, header 100 and marginBottom 4 give a content
                // height of 2104.
                contentHeight = maxBottomValue + this.getHeaderHeight() + marginBottom;
                contentWidth = getWidth();
            } else {
                // Number of previously placed items to keep; packing restarts at this index, and 0
                // means a full repack.
                int dataSize = list3.size();
                // 再次测量时候使用, 更新原有值
                ArrayList newMeasured = new ArrayList();

                // Every item is measured on every pass, even kept ones, so size changes can be
                // detected.
                for (int i = 0; i < itemCount; ++i) {
                    // 测量获取item大小
                    f_2 pair = measureItemSize(i, recycler);
                    Size extraSize = (Size) pair.b;
                    if (extraSize == null) {
                        // 未提供附加尺寸时, 使用间距作为默认值
                        int width = horizontalSpacing;
                        int height = verticalSpacing;
                        extraSize = new Size(width, height);
                    }

                    newMeasured.add(new f_2(pair.a, extraSize));
                }

                // Full repack when there is no earlier layout, when more items were placed than
                // now exist, or when there is at most one item.
                if (list3.isEmpty() || list3.size() > itemCount || itemCount <= 1) {
                    resetLayoutState();
                    dataSize = 0;
                } else {
                    // Each kept item's rect size and extra size must match its new measurement;
                    // the first mismatch resets state and repacks everything, since later
                    // placements depend on earlier ones.
                    for (int i = 0, j = list3.size(); i < j; ++i) {
                        Object newItem = newMeasured.get(i);
                        f_2 newData = (f_2) newItem;
                        Object layoutItem = list3.get(i);
                        ActivityCallback2 layoutItemValue = (ActivityCallback2) layoutItem;
                        Rect layoutRect = layoutItemValue.rect;
                        int layoutWidth = layoutRect.width();
                        Size newSize = (Size) newData.a;
                        if (layoutWidth != newSize.getWidth() || layoutRect.height() != newSize.getHeight() || !Objects.equals(layoutItemValue.extraSize, newData.b)) {
                            resetLayoutState();
                            dataSize = 0;
                            break;
                        }
                    }
                }

                // Content extent starts from the kept items; after a reset layoutItems is empty
                // and both values become 0.
                list2.clear();
                Integer maxValue = null;
                for (Object item : list3) {
                    int value = ((ActivityCallback2) item).rect.bottom;
                    if (maxValue == null || maxValue < value) {
                        maxValue = value;
                    }
                }
                contentHeight = maxValue != null ? maxValue.intValue() : 0;
                Integer maxRight = null;
                for (Object item : list3) {
                    int value = ((ActivityCallback2) item).rect.right;
                    if (maxRight == null || maxRight < value) {
                        maxRight = value;
                    }
                }
                contentWidth = maxRight != null ? maxRight.intValue() : 0;

                for (int i3 = dataSize; i3 < itemCount; ++i3) {
                    f_2 measured = (f_2) newMeasured.get(i3);
                    Size itemSize = (Size) measured.a;
                    Size extraSize = (Size) measured.b;
                    int height = itemSize.getHeight();
                    int width = itemSize.getWidth();
                    Rect occupiedRect = new Rect();
                    Rect itemRect = new Rect();
                    Rect freeRect = null;
                    // First fit: freeRects is sorted along the scroll axis, so in vertical mode
                    // the topmost, then leftmost, large-enough area wins.
                    for (Object candidate : this.freeRects) {
                        Rect candidateRect = (Rect) candidate;
                        if (candidateRect.width() >= width && candidateRect.height() >= height) {
                            freeRect = candidateRect;
                            break;
                        }
                    }

                    if (freeRect != null) {
                        // A free rect starting at coordinate 0 is inset by the margin, capped at
                        // half the slack; otherwise the item sits at the free rect's corner.
                        // Example: left 0, width 200, item 150, marginLeft 4 gives min(4, 25) = 4.
                        itemRect.left = freeRect.left + Math.min(freeRect.left == 0 ? marginLeft : 0, (freeRect.width() - width) / 2);
                        itemRect.top = freeRect.top + Math.min(freeRect.top == 0 ? marginTop : 0, (freeRect.height() - height) / 2);
                        itemRect.right = itemRect.left + width;
                        itemRect.bottom = itemRect.top + height;
                        // The occupied area extends right and down by the extra size, so later
                        // items keep that spacing from this one.
                        occupiedRect.set(itemRect.left, itemRect.top, itemRect.right + extraSize.getWidth(), itemRect.bottom + extraSize.getHeight());
                        // Content grows only along the scroll axis; the cross axis stays at the
                        // view size.
                        contentHeight = this.canScrollVertically() ? Math.max(Math.max(contentHeight, itemRect.bottom), height) : this.getHeight();
                        contentWidth = this.canScrollHorizontally() ? Math.max(Math.max(contentWidth, itemRect.right), width) : getWidth();
                    }

                    // If no free rect fits, the item is centred on the cross axis after the
                    // content plus spacing. Example: width 1080 and item width 500 give left 290;
                    // with contentHeight 0, top is marginTop.
                    if (freeRect == null) {
                        if (orientation == 1) {
                            itemRect.left = (getWidth() - width) / 2;
                            itemRect.right = itemRect.left + width;
                            itemRect.top = contentHeight == 0 ? this.marginTop : contentHeight + verticalSpacing;
                            itemRect.bottom = itemRect.top + height;
                        } else {
                            itemRect.top = (this.getHeight() - height) / 2;
                            itemRect.left = contentWidth == 0 ? this.marginLeft : contentWidth + horizontalSpacing;
                            itemRect.right = itemRect.left + width;
                            itemRect.bottom = itemRect.top + height;
                        }

                        occupiedRect.set(itemRect.left, itemRect.top, itemRect.right + extraSize.getWidth(), itemRect.bottom + extraSize.getHeight());
                        contentHeight = this.canScrollVertically() ? Math.max(Math.max(contentHeight, itemRect.bottom), height) : this.getHeight();
                        contentWidth = this.canScrollHorizontally() ? Math.max(Math.max(contentWidth, itemRect.right), width) : getWidth();
                    }

                    // The loop index is stored as the adapter position, so layoutItems stays in
                    // position order.
                    list3.add(new ActivityCallback2(i3, itemRect, extraSize));
                    if (!freeRects.isEmpty()) {
                        // 从每个空闲区域中切除被占用的部分
                        ArrayList splitRects = new ArrayList();
                        for (Object element : freeRects) {
                            Rect rectA = (Rect) element;
                            Rect intersection = new Rect();
                            ArrayList pieces = new ArrayList();
                            if (!intersection.setIntersect(rectA, occupiedRect)) {
                                pieces.add(rectA);
                            } else {
                                if (rectA.top < intersection.top) {
                                    pieces.add(new Rect(rectA.left, rectA.top, rectA.right, intersection.top));
                                }

                                if (rectA.bottom > intersection.bottom) {
                                    pieces.add(new Rect(rectA.left, intersection.bottom, rectA.right, rectA.bottom));
                                }

                                if (rectA.left < intersection.left) {
                                    pieces.add(new Rect(rectA.left, rectA.top, intersection.left, rectA.bottom));
                                }

                                if (rectA.right > intersection.right) {
                                    pieces.add(new Rect(intersection.right, rectA.top, rectA.right, rectA.bottom));
                                }
                            }
                            splitRects.addAll(pieces);
                        }

                        // 水平方向先按 left 再按 top 排序, 垂直方向先按 top 再按 left 排序
                        Comparator<Rect> comparator = orientation == 0
                                ? (lhs, rhs) -> lhs.left != rhs.left ? Integer.compare(lhs.left, rhs.left) : Integer.compare(lhs.top, rhs.top)
                                : (lhs, rhs) -> lhs.top != rhs.top ? Integer.compare(lhs.top, rhs.top) : Integer.compare(lhs.left, rhs.left);

                        ArrayList<Rect> filtered = new ArrayList<>();
                        // Rect equality compares coordinates, so duplicate pieces collapse here;
                        // pieces no larger than the spacings, or lying inside a margin strip, are
                        // dropped.
                        for (Object element : new LinkedHashSet(splitRects)) {
                            Rect candidate = (Rect) element;
                            if (candidate.width() > this.horizontalSpacing && candidate.height() > this.verticalSpacing && !this.leftGapRect.contains(candidate) && !this.rightGapRect.contains(candidate) && !this.topGapRect.contains(candidate) && !this.bottomGapRect.contains(candidate)) {
                                filtered.add(candidate);
                            }
                        }

                        Collections.sort(filtered, comparator);
                        freeRects = new ArrayList(filtered);
                    }
                }

                list.clear();
                // Vertical compaction: when verticalSpacing exceeds horizontalSpacing, rows with
                // nothing above them inside one vertical spacing are pulled up by the difference,
                // along with everything below them.
                if (orientation == 1 && canScrollVertically()) {
                    ArrayList items = list3;
                    int gap = this.verticalSpacing - this.horizontalSpacing;
                    if (!items.isEmpty() && gap > 0) {
                        Iterator minIterator = items.iterator();
                        if (!minIterator.hasNext()) {
                            throw new NoSuchElementException();
                        }

                        // The topmost row is never shifted, so only tops greater than minTop are
                        // considered.
                        int minTop = ((ActivityCallback2) minIterator.next()).rect.top;

                        while (minIterator.hasNext()) {
                            int next = ((ActivityCallback2) minIterator.next()).rect.top;
                            if (minTop > next) {
                                minTop = next;
                            }
                        }

                        ArrayList<Integer> tops = new ArrayList<>(items.size());
                        for (Object item : items) {
                            tops.add(((ActivityCallback2) item).rect.top);
                        }

                        ArrayList<Integer> laterTops = new ArrayList<>();
                        for (Integer top : tops) {
                            if (top > minTop) {
                                laterTops.add(top);
                            }
                        }

                        ArrayList<Integer> sortedTops = new ArrayList<>(new LinkedHashSet<>(laterTops));
                        Collections.sort(sortedTops);

                        // 上方一个纵向间距内没有任何 item 的行, 其及之后的 item 需要上移, 收缩多余的间距
                        ArrayList<Integer> gapTops = new ArrayList<>();
                        nextTop:
                        for (Integer top : sortedTops) {
                            // A top qualifies only if no item starting above it reaches into the
                            // verticalSpacing band just above it.
                            int startY = top - verticalSpacing;
                            for (Object item : items) {
                                Rect itemRect = ((ActivityCallback2) item).rect;
                                if (itemRect.top < top && itemRect.bottom > startY) {
                                    continue nextTop;
                                }
                            }
                            gapTops.add(top);
                        }

                        // Each item moves up by gap times the number of qualifying tops at or
                        // above it. Example: spacings 20 and 8 give a gap of 12, and two
                        // qualifying tops move an item up 24.
                        if (!gapTops.isEmpty()) {
                            ArrayList shifted = new ArrayList(items.size());
                            for (Object item : items) {
                                ActivityCallback2 itemInfo = (ActivityCallback2) item;
                                int count = 0;
                                for (Integer top : gapTops) {
                                    if (top <= itemInfo.rect.top) {
                                        count++;
                                    }
                                }
                                if (count != 0) {
                                    Rect shiftedRect = new Rect(itemInfo.rect);
                                    shiftedRect.offset(0, -count * gap);
                                    // A new item is built so layoutItems keeps the unshifted rects
                                    // used for next pass's comparison and free areas.
                                    itemInfo = new ActivityCallback2(itemInfo.position, shiftedRect, itemInfo.extraSize);
                                }
                                shifted.add(itemInfo);
                            }
                            items = shifted;
                        }
                    }

                    list.addAll(items);
                    Integer maxItemBottom = null;
                    for (Object item : items) {
                        int value = ((ActivityCallback2) item).rect.bottom;
                        if (maxItemBottom == null || maxItemBottom < value) {
                            maxItemBottom = value;
                        }
                    }
                    // Content height is taken again from the shifted bottoms.
                    contentHeight = maxItemBottom != null ? maxItemBottom.intValue() : 0;
                } else {
                    list.addAll(list3);
                }
                list.addAll(list2);
                // Trailing margins are added, then the cross axis is capped at the view size.
                contentWidth += marginRight;
                contentHeight += marginBottom;
                if (orientation == 1) {
                    contentWidth = Math.min(getWidth(), contentWidth);
                } else {
                    contentHeight = Math.min(this.getHeight(), contentHeight);
                }
            }
        }
        // Clamps the scroll offset to the new content. Example: contentHeight 3000, height 2000
        // and offset 1500 give 1000; content shorter than the view gives 0.
        if (!this.canScrollVertically()) {
            this.verticalOffset = 0;
            this.horizontalOffset = Math.max(0, Math.min(this.horizontalOffset, contentWidth - getWidth()));
        }

        if (!this.canScrollHorizontally()) {
            this.horizontalOffset = 0;
            this.verticalOffset = Math.max(0, Math.min(this.verticalOffset, contentHeight - this.getHeight()));
        }

        Rect rect = new Rect(this.horizontalOffset, this.verticalOffset, this.horizontalOffset + getWidth(), this.verticalOffset + this.getHeight());
        ArrayList intersecting = new ArrayList();
        for (Object item : list) {
            if (Rect.intersects(((ActivityCallback2) item).rect, rect)) {
                intersecting.add(item);
            }
        }

        visibleItems = new LinkedHashSet(intersecting);
        // Every visible view is fetched and laid out, because all views were scrapped above.
        for (Object item : visibleItems) {
            ActivityCallback2 itemInfo = (ActivityCallback2) item;
            View view = recycler.getViewForPosition(itemInfo.position);
            addView(view);
            Rect itemRect = itemInfo.rect;
            measureChild(view, itemRect.width(), itemRect.height());
            int left = itemRect.left - horizontalOffset;
            int top = itemRect.top - verticalOffset;
            int right = itemRect.right - horizontalOffset;
            int bottom = itemRect.bottom - verticalOffset;
            Rect decorInsets = new Rect();
            calculateItemDecorationsForChild(view, decorInsets);
            view.layout(left + decorInsets.left, top + decorInsets.top,
                    right - decorInsets.right, bottom - decorInsets.bottom);
        }
    }

    @Override
    public final LayoutParams generateDefaultLayoutParams() {
        // -2 is WRAP_CONTENT for both dimensions.
        return new LayoutParams(-2, -2);
    }

    @Override
    public final int scrollHorizontallyBy(int i, Recycler recycler, State state) {
        if (!canScrollHorizontally()) {
            return 0;
        } else if (i > 0) {
            i = Math.max(Math.min(contentWidth - getWidth() - horizontalOffset, i), 0);
        } else if (horizontalOffset + i <= 0) {
            i = -horizontalOffset;
        }
        if (i != 0) {
            horizontalOffset = Math.max(0, horizontalOffset + i);
            // Attached children are moved first, then layoutVisibleItems attaches and recycles
            // views along the new edges.
            offsetChildrenHorizontal(-i);
            layoutVisibleItems(recycler);
        }
        return i;
    }

    @Override
    public final void scrollToPosition(int i) {
        if (i >= 0 && i < getItemCount()) {
            ArrayList list = allItems;
            if (i < list.size()) {
                Rect itemRect = ((ActivityCallback2) list.get(i)).rect;
                verticalOffset = canScrollVertically() ? itemRect.top : 0;
                horizontalOffset = canScrollHorizontally() ? itemRect.left : 0;
                requestLayout();
            }
        }
    }

    @Override
    public final int scrollVerticallyBy(int i, Recycler recycler, State state) {
        if (!canScrollVertically()) {
            return 0;
        }
        if (i > 0) {
            i = Math.max(Math.min(contentHeight - getHeight() - verticalOffset, i), 0);
        } else {
            int x = this.verticalOffset;
            if (x + i <= 0) {
                i = -x;
            }
        }
        if (i != 0) {
            verticalOffset = Math.max(0, verticalOffset + i);
            offsetChildrenVertical(-i);
            layoutVisibleItems(recycler);
        }
        return i;
    }
}
