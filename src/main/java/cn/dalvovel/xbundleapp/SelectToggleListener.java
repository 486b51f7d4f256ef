/*
 * Toggles one WidgetActivity item in or out of the selected set when its row is clicked in select
 * mode, then refreshes the row icon and the add button. Outside select mode the click does
 * nothing.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;

import java.util.HashSet;

public final class SelectToggleListener implements View.OnClickListener {
    public final WidgetActivity activity;
    /**
     * Used as an index into activity.items; an index outside the list throws when the item is
     * read.
     */
    public final int itemId;
    public final ItemViewHolder holder;
    public final float iconSize;

    public SelectToggleListener(WidgetActivity widgetActivity, int i, ItemViewHolder itemViewHolder, float f) {
        this.activity = widgetActivity;
        this.itemId = i;
        this.holder = itemViewHolder;
        this.iconSize = f;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.selectMode) {
            HashSet hashSet = this.activity.selected;
            int i = this.itemId;
            boolean z = true;
            // Toggles the item at that index in the selection. z holds the new state, true when it was
            // just added.
            Object item = this.activity.items.get(i);
            if (hashSet.contains(item)) {
                hashSet.remove(item);
                z = false;
            } else {
                hashSet.add(item);
            }
            // makeBadge gets the new state, so the icon shows whether the item is now selected;
            // updateAddButton runs after the set changes, so it sees the updated selection.
            this.holder.iconView.setImageDrawable(this.activity.makeBadge(z, this.iconSize));
            this.activity.updateAddButton();
        }
    }
}
