package cn.dalvovel.xbundleapp;

import java.util.Comparator;

/**
 * Kind 3 orders wishes newest first (by their latest change); the other kinds (11, 13, 14, 15: all
 * items, board summaries, board items, loaded items) order dashboard items by their sort index.
 */
public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        if (this.kind == 3) {
            return Long.compare(((WishItem) b).latestAt(), ((WishItem) a).latestAt());
        }
        return Integer.compare(((DashItem) a).sort, ((DashItem) b).sort);
    }
}
