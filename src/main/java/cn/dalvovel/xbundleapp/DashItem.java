package cn.dalvovel.xbundleapp;

import java.util.Map;
import java.util.Objects;

/**
 * One widget on a dashboard board: the widget ref ("bundleId/widgetId"), its params, its place in
 * the board's order, its own item key (brickId) and, on fixed boards, its grid cell.
 */
public final class DashItem {
    public int sort;
    public final GridPos pos;
    public final String ref;
    public final String brickId;
    public final Map<String, String> params;
    /** The bundle the widget comes from ("808" for "808/stock"). */
    public final String bundleId;

    public DashItem(int sort, GridPos pos, String ref, String brickId, Map params) {
        this.sort = sort;
        this.pos = pos;
        this.ref = ref;
        this.brickId = brickId;
        this.params = params;
        String id = ref != null ? BundleRegistry.INSTANCE.bundleIdOf(ref) : null;
        this.bundleId = id != null ? id : ref;
    }

    /** The form that leaves pos out when bit 16 of defaults is set. */
    public DashItem(String ref, Map params, int sort, String brickId, GridPos pos, int defaults) {
        this(sort, (defaults & 16) != 0 ? null : pos, ref, brickId, params);
    }

    /**
     * A copy with the given ref, params and pos put in where they are not null; the rest, sort and
     * the item key included, stay.
     */
    public static DashItem copy(DashItem item, String ref, Map params, GridPos pos, int defaults) {
        return new DashItem(item.sort, pos != null ? pos : item.pos, ref != null ? ref : item.ref, item.brickId,
                params != null ? params : item.params);
    }

    public static DashItem copyDefault(DashItem item, String ref, Map params, GridPos pos, int defaults) {
        return copy(item, ref, params, pos, defaults);
    }

    /** The item's key on its board: its brickId, or the ref for items saved without one. */
    public final String key() {
        return this.brickId != null ? this.brickId : this.ref;
    }

    public final String getKey() {
        return key();
    }

    public final String itemId() {
        return key();
    }

    /** The widget ref the item shows. */
    public final String routeKey() {
        return this.ref;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DashItem)) {
            return false;
        }
        DashItem other = (DashItem) o;
        return this.sort == other.sort && Objects.equals(this.pos, other.pos) && Objects.equals(this.ref, other.ref)
                && Objects.equals(this.brickId, other.brickId) && Objects.equals(this.params, other.params);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.sort, this.pos, this.ref, this.brickId, this.params);
    }

    @Override
    public String toString() {
        return "DashItem(sort=" + this.sort + ", pos=" + this.pos + ", ref=" + this.ref + ", brickId=" + this.brickId
                + ", params=" + this.params + ")";
    }
}
