/*
 * Value holder for a banner layout that pairs cells, scene and slot data with optional i18n and
 * refresh maps, with equals, hashCode and toString built from all five fields.
 */
package cn.dalvovel.xbundleapp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class BannerCanvas {
    public final List cells;
    public final Map scene;
    public final Map i18n;
    public final ArrayList slots;
    public final Map refresh;

    /**
     * The collections are kept by reference, so changing them after construction also changes
     * equality and hash.
     */
    public BannerCanvas(List list, Map map, Map map2, ArrayList arrayList, Map map3) {
        this.cells = list;
        this.scene = map;
        this.i18n = map2;
        this.slots = arrayList;
        this.refresh = map3;
    }

    @Override
    public final int hashCode() {
        int hashCode = this.cells.hashCode() * 31;
        int hashCode2 = LayoutUtils.mixHash(this.scene, hashCode, 31);
        Map map2 = this.i18n;
        // i18n and refresh may be null and then add 0 to the hash; cells, scene and slots are
        // called directly, so they must be non-null.
        int hashCode3 = (this.slots.hashCode() + ((hashCode2 + (map2 == null ? 0 : map2.hashCode())) * 31)) * 31;
        Map map3 = this.refresh;
        return hashCode3 + (map3 != null ? map3.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "BannerCanvas(cells=" + this.cells + ", scene=" + this.scene + ", i18n=" + this.i18n + ", slots=" + this.slots + ", refresh=" + this.refresh + ")";
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BannerCanvas)) {
            return false;
        }
        BannerCanvas bannerCanvas = (BannerCanvas) obj;
        return this.cells.equals(bannerCanvas.cells) && this.scene.equals(bannerCanvas.scene) && M4.j_2.a(this.i18n, bannerCanvas.i18n) && this.slots.equals(bannerCanvas.slots) && M4.j_2.a(this.refresh, bannerCanvas.refresh);
    }
}
