/*
 * Holds a DashImageCache lookup for the owner's activity, key and params until a() is called, and
 * returns that lookup's result.
 */
package cn.dalvovel.xbundleapp;

import java.util.Map;

/**
 * Kind 0 reads through DashImageCache.getCached and any other kind through getMemoryCached, with the
 * same activity, key and params.
 */
public final class ShareLoaderTask implements L4.a_2 {
    public final int kind;
    public final DashBoardController owner;
    public final String key;
    public final Map params;

    public ShareLoaderTask(DashBoardController dashBoardController, String str, Map map, int i) {
        this.kind = i;
        this.owner = dashBoardController;
        this.key = str;
        this.params = map;
    }

    /**
     * Fields are read on every call, so each call of a() runs the lookup again.
     */
    @Override // L4.a_2
    public final Object a() {
        int i = this.kind;
        String str = this.key;
        Map map = this.params;
        DashBoardController dashBoardController = this.owner;
        switch (i) {
            case 0:
                return DashImageCache.getCached(dashBoardController.activity, str, map);
            default:
                return DashImageCache.getMemoryCached(dashBoardController.activity, str, map);
        }
    }
}
