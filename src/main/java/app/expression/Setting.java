package app.expression;

/**
 * One segment of a dotted/bracketed path (TemplateUtil.parsePath): a key, or an index when isIndex.
 * Immutable. The constructor takes key, index, isIndex in that order.
 */
public final class Setting {
    public final boolean isIndex;
    public final String key;
    public final int index;

    public Setting(String key, int index, boolean isIndex) {
        this.isIndex = isIndex;
        this.key = key;
        this.index = index;
    }
}
