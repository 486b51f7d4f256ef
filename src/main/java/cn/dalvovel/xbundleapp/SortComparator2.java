package cn.dalvovel.xbundleapp;

import java.util.Comparator;

/**
 * Orders focus Targets by the wrapped comparator first (their top edge), then left to right, so
 * the first pick is the top-left cell. Kind 6 ranks the cells in view and kind 7 all cells; both
 * order the same way.
 */
public final class SortComparator2 implements Comparator {
    public final int kind;
    public final Comparator first;

    public SortComparator2(int kind, Comparator first) {
        this.kind = kind;
        this.first = first;
    }

    @Override
    public final int compare(Object a, Object b) {
        int result = this.first.compare(a, b);
        if (result != 0) {
            return result;
        }
        return Integer.compare(((Target) a).left, ((Target) b).left);
    }
}
