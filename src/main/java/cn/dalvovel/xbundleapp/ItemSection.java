package cn.dalvovel.xbundleapp;

import java.util.List;

/** A titled group of rows in a bundle's widget list. */
public final class ItemSection {
    public final String title;
    public final List<ClickableItem> items;

    public ItemSection(String title, List<ClickableItem> items) {
        this.title = title;
        this.items = items;
    }
}
