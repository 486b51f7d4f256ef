package selectors;

import cn.dalvovel.xbundleapp.PlacedItem;
import cn.dalvovel.xbundleapp.RectD;
import kotlin.jvm.functions.Function1;

/**
 * Sort keys of the widget grid, one per kind: placed items by 22 row then 23 column (reading
 * order); free rectangles by 24 top then 25 left, so the first that fits is the highest, then
 * leftmost.
 */
public final class SortKeySelector implements Function1 {
    public final int kind;

    public SortKeySelector(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object item) {
        switch (this.kind) {
            case 22:
                return ((PlacedItem) item).pos.row;
            case 23:
                return ((PlacedItem) item).pos.column;
            case 24:
                return ((RectD) item).top;
            default:
                return ((RectD) item).left;
        }
    }
}
