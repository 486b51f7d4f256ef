package cn.dalvovel.xbundleapp;

/** A board item to place on the grid: its key, its layout code and its stored cell (null: none). */
public final class LayoutItem {
    public final String key;
    public final int layout;
    public final GridPos position;

    public LayoutItem(String key, int layout, GridPos position) {
        this.key = key;
        this.layout = layout;
        this.position = position;
    }

    @Override
    public String toString() {
        return "LayoutItem(key=" + this.key + ", layout=" + this.layout + ", position=" + this.position + ")";
    }
}
