/*
 * An immutable grid placement: withPos copies an item into another cell, and equals, hashCode and
 * toString work only from key, layout and pos.
 */
package cn.dalvovel.xbundleapp;

/** A board item placed on the grid: its key, its layout code and its top-left cell. */
public final class PlacedItem {
    public final String key;
    public final String id;
    public final int layout;
    public final int size;
    public final GridPos pos;

    public PlacedItem(String key, int layout, GridPos pos) {
        this.key = key;
        // id and size repeat key and layout under other names, so either pair reads the same
        // value.
        this.id = key;
        this.layout = layout;
        this.size = layout;
        this.pos = pos;
    }

    /** The same item moved to another cell. */
    public static PlacedItem withPos(PlacedItem item, GridPos pos) {
        return new PlacedItem(item.key, item.layout, pos);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PlacedItem)) {
            return false;
        }
        PlacedItem other = (PlacedItem) o;
        // id and size are left out because the constructor always sets them equal to key and
        // layout.
        return java.util.Objects.equals(this.key, other.key) && this.layout == other.layout && java.util.Objects.equals(this.pos, other.pos);
    }

    @Override
    public int hashCode() {
        // Mixes the same three fields equals compares, so equal items hash alike; a null pos
        // counts as 0.
        return (this.key.hashCode() * 31 + this.layout) * 31 + (this.pos == null ? 0 : this.pos.hashCode());
    }

    @Override
    public String toString() {
        return "PlacedItem(key=" + this.key + ", layout=" + this.layout + ", pos=" + this.pos + ")";
    }
}
