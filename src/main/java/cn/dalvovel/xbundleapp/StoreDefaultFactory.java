package cn.dalvovel.xbundleapp;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The empty contents of a job store file that does not exist yet (AlertHistoryLoader): kind 14 is
 * the history list, every other kind an id-keyed map.
 */
public final class StoreDefaultFactory implements L4.a_2 {
    public final int kind;

    public StoreDefaultFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Object a() {
        return kind == 14 ? new ArrayList<>() : new LinkedHashMap<>();
    }
}
