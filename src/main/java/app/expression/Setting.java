package app.expression;

/**
 * Immutable. The constructor takes name, level, enabled in that order.
 */
public final class Setting {
    public final boolean enabled;
    public final String name;
    public final int level;

    public Setting(String name, int level, boolean enabled) {
        this.enabled = enabled;
        this.name = name;
        this.level = level;
    }
}
