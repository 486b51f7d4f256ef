/*
 * Holds one static LruMap, built once in the class initializer with arguments 16, 0.75f, true and
 * 0.
 */
package cn.dalvovel.xbundleapp;

public final class LruCacheHolder {

    public static final LruCacheHolder INSTANCE = new LruCacheHolder();

    static {
        LruMap lruCacheImpl =
                new LruMap(16, 0.75f, true, 0);
        lruCache = lruCacheImpl;
    }

    public static final LruMap lruCache;

}
