package cn.dalvovel.xbundleapp;

/** One row of a bundle's widget list: the widget or template id, its label and its click link ("" for none). */
public final class ClickableItem {
    public final String id;
    public final String title;
    public final String click;

    public ClickableItem(String id, String title, String click) {
        this.id = id;
        this.title = title;
        this.click = click;
    }
}
