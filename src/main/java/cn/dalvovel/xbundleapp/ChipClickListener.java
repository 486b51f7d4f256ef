/*
 * Each chip gets its own listener, built with its position in items and chips; every listener
 * shares the same selection holder and chip list, so a tap on any chip restyles the whole row.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A chip of ThemeSettings.buildSuggestionChips: selects its item, restyles every chip so only the
 * selected one is highlighted, and hands the item to onSelect.
 */
public final class ChipClickListener implements View.OnClickListener {
    public final M4.r_2 selectedRef;
    public final List items;
    public final int index;
    public final ArrayList chips;
    public final FormViewBuilder viewBuilder;
    public final L4.l_2 onSelect;

    public ChipClickListener(M4.r_2 selectedRef, List items, int index, ArrayList chips, FormViewBuilder viewBuilder, L4.l_2 onSelect) {
        this.selectedRef = selectedRef;
        this.items = items;
        this.index = index;
        this.chips = chips;
        this.viewBuilder = viewBuilder;
        this.onSelect = onSelect;
    }

    @Override
    public final void onClick(View view) {
        // Assumes items and chips share one order, so index names both this chip and its item.
        Object item = this.items.get(this.index);
        this.selectedRef.a = item;
        // With three chips and index 1, the chips are styled unselected, selected, unselected.
        for (int i = 0; i < this.chips.size(); i++) {
            ThemeSettings.styleChip(this.viewBuilder, (TextView) this.chips.get(i), i == this.index);
        }
        this.onSelect.g(item);
    }
}
