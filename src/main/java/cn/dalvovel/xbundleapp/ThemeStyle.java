package cn.dalvovel.xbundleapp;

/** The bar style recorded for a window: dark bars, light bars, or null when the theme decides. */
public final class ThemeStyle {
    public final Boolean dark;

    public ThemeStyle(Boolean dark) {
        this.dark = dark;
    }
}
