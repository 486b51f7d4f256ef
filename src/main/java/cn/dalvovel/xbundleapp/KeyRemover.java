package cn.dalvovel.xbundleapp;

import java.util.Map;

/**
 * Removes one key from a job store map (instances, run state, arming or package prefs; the kind
 * only tells the file apart).
 */
public final class KeyRemover implements L4.l_2 {
    public final String key;
    public final int kind;

    public KeyRemover(String key, int kind) {
        this.key = key;
        this.kind = kind;
    }

    @Override
    public Object g(Object p0) {
        ((Map) p0).remove(key);
        return x4.u_2.a;
    }
}
