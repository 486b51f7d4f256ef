package cn.dalvovel.xbundleapp;

/** The outcome of a brick params write (ThemeColors.applyParams) when no dashboard holds a brick with that id. */
public final class BrickNotFound extends ThemeColors {
    public static final BrickNotFound INSTANCE = new BrickNotFound();

    private BrickNotFound() {
    }

    @Override
    public String toString() {
        return "BrickNotFound";
    }
}
