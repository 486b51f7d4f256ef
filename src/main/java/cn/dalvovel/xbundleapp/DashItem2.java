/*
 * Holds one dashboard item: a brick id, a ref string, a string parameter map, a sort order and an
 * optional grid position, with value-style equality, hashing and text form.
 */
package cn.dalvovel.xbundleapp;

import java.util.Map;

public final class DashItem2 {
    public final String brickId;
    public final String ref;
    public final Map<String, String> params;
    public final int sort;
    /**
     * May be null; hashCode adds 0 for it in that case, and equals passes it to M4.Intrinsics.a
     * like the other object fields.
     */
    public final GridPos pos;

    public DashItem2(int sort, GridPos pos, String brickId, String ref, Map<String, String> params) {
        M4.Intrinsics.e(brickId, "brickId");
        M4.Intrinsics.e(ref, "ref");
        M4.Intrinsics.e(params, "params");
        this.brickId = brickId;
        this.ref = ref;
        this.params = params;
        this.sort = sort;
        this.pos = pos;
    }
    /**
     * Two items are equal when all five fields match, checked in the order brickId, ref, params,
     * sort, pos; sort is compared with !=.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DashItem2)) {
            return false;
        }
        DashItem2 that = (DashItem2) other;
        if (!M4.Intrinsics.a(this.brickId, that.brickId)) {
            return false;
        }
        if (!M4.Intrinsics.a(this.ref, that.ref)) {
            return false;
        }
        if (!M4.Intrinsics.a(this.params, that.params)) {
            return false;
        }
        if (this.sort != that.sort) {
            return false;
        }
        if (!M4.Intrinsics.a(this.pos, that.pos)) {
            return false;
        }
        return true;
    }
    /**
     * Folds the fields in the same order equals checks them, handing the running value and the
     * multiplier 31 to each helper, so equal items give equal hashes.
     */
    @Override
    public final int hashCode() {
        int hc = j1.j_2.b(this.brickId.hashCode() * 31, 31, this.ref);
        int h = LayoutUtils.mixMap(this.params, hc, 31);
        int g = A0.t_2.g(this.sort, h, 31);
        GridPos pos = this.pos;
        return g + (pos == null ? 0 : pos.hashCode());
    }

    /**
     * The text label reads DashItemN rather than the class name.
     */
    @Override
    public final String toString() {
        return "DashItemN(brickId=" + this.brickId + ", ref=" + this.ref + ", params=" + this.params + ", sort=" + this.sort + ", pos=" + this.pos + ")";
    }
}
