package cn.dalvovel.xbundleapp;

/**
 * A widget matching a wish, listed by ThemeSettings.addItemRows as a suggestion card.
 */
public final class WishMatch {
    public final String bundle;
    public final String widget;
    public final String title;
    public final String sub;
    public final String tool;
    public final String logo;
    public final int layout;

    public WishMatch(String bundle, String widget, String title, String sub, String tool, String logo, int layout) {
        this.bundle = bundle;
        this.widget = widget;
        this.title = title;
        this.sub = sub;
        this.tool = tool;
        this.logo = logo;
        this.layout = layout;
    }
}
