package cn.dalvovel.xbundleapp;

import java.util.LinkedHashMap;

/**
 * LinkedHashMap built with access order (LruCacheHolder), so iteration runs from the least to the
 * most recently used entry. kind tells the shared instances apart.
 */
public final class LruMap extends LinkedHashMap {
    public final int kind;

    public LruMap(int initialCapacity, float loadFactor, boolean accessOrder, int kind) {
        super(initialCapacity, loadFactor, accessOrder);
        this.kind = kind;
    }
}
