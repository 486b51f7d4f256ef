package cn.dalvovel.xbundleapp;

import java.util.Comparator;

/**
 * Orders dashboard items by their sort index (kinds 11, 13, 14, 15: all items, board summaries,
 * board items, loaded items).
 */
public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        return Integer.compare(((DashItem) a).sort, ((DashItem) b).sort);
    }
}
