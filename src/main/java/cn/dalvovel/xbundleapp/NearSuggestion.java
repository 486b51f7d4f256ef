package cn.dalvovel.xbundleapp;

/**
 * One suggested widget from a wish lookup's "near" list (ThemeSettings.parseWishList),
 * shown as a suggestion card.
 */
public final class NearSuggestion {
    public final String bundle;
    public final String widget;
    public final String title;
    public final String sub;
    public final String tool;
    public final String logo;
    public final int layout;

    public NearSuggestion(String bundle, String widget, String title, String sub, String tool, String logo, int layout) {
        this.bundle = bundle;
        this.widget = widget;
        this.title = title;
        this.sub = sub;
        this.tool = tool;
        this.logo = logo;
        this.layout = layout;
    }
}
