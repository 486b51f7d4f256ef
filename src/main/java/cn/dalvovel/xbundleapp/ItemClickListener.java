/*
 * The two constructors differ only in parameter order, and that order alone sets kind, so swapping
 * the arguments changes which path a click takes. Both paths use the activity as the Context and
 * pass the bundle id along.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Click handler for a list item. Kind 0 routes the item's click target through HomeNavigator, and
 * kind 1 opens WidgetActivity for the item.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final int kind;
    public final ClickableItem item;
    public final String bundleId;
    public final BundleListActivity activity;

    public ItemClickListener(ClickableItem item, String str, BundleListActivity bundleListActivity) {
        this.kind = 0;
        this.item = item;
        this.bundleId = str;
        this.activity = bundleListActivity;
    }

    public ItemClickListener(BundleListActivity bundleListActivity, String str, ClickableItem clickableItem) {
        this.kind = 1;
        this.activity = bundleListActivity;
        this.bundleId = str;
        this.item = clickableItem;
    }

    @Override
    public final void onClick(View view) {
        ClickableItem clickableItem = this.item;
        String str = this.bundleId;
        Context context = this.activity;
        switch (this.kind) {
            case 0:
                int i = BundleListActivity.NONE;
                String str2 = clickableItem.click;
                // Fall back to the bundle's detail page when the item has no click target
                if (str2.length() <= 0) {
                    StringBuilder sb = LayoutUtils.concatThree("numable://", str, "/page/detail?id=");
                    sb.append(clickableItem.id);
                    str2 = sb.toString();
                }
                com.google.gson.Gson parser = HomeNavigator.jsonParser;
                HomeNavigator.handleUrl(context, str2, str);
                return;
            default:
                int i2 = BundleListActivity.NONE;
                // Kind 1 never looks at the item's click value; it opens WidgetActivity with the
                // bundle id, the item id as widgetId and an empty query extra.
                context.startActivity(new Intent(context, WidgetActivity.class).putExtra("bundleId", str).putExtra("widgetId", clickableItem.id).putExtra("query", ""));
                return;
        }
    }
}
