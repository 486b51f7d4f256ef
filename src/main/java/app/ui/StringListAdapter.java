/*
 * RecyclerView adapter that shows strings as centred text rows and highlights one selected
 * position. onCreateViewHolder builds a full-width TextView of fixed itemHeight and wraps it in a
 * LabelHolder. onBindViewHolder styles each row by whether its position equals selectedIndex and
 * attaches a click listener built from this adapter and that position.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import androidx.recyclerview.widget.RecyclerView;
import app.inline.SwitchFunction;
import app.support.BaseDecoder;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class StringListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final ArrayList items;
    public final SwitchFunction onSelect;
    public final int selectedColor;
    public final int unselectedColor;
    public final int itemHeight;
    public int selectedIndex;

    public StringListAdapter(ArrayList arrayList, int i, int i2, int i3, int i4, SwitchFunction switchFunction) {
        this.items = arrayList;
        this.itemHeight = i;
        this.selectedColor = i2;
        this.unselectedColor = i3;
        this.onSelect = switchFunction;
        // The starting selection is brought into the list's index range, so 5 on a three-item list
        // selects index 2.
        this.selectedIndex = BaseDecoder.coerceInInt(i4, 0, CollectionsKt.getLastIndex(arrayList));
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        LabelHolder labelHolder = (LabelHolder) viewHolder;
        String str = (String) items.get(i);
        boolean z = i == selectedIndex;
        Intrinsics.checkNotNullParameter(str, "value");
        TextView textView = labelHolder.label;
        textView.setText(str);
        // Selected row: 22 sp bold text in selectedColor at full opacity; other rows use 18 sp
        // normal weight.
        textView.setTextSize(z ? 22.0f : 18.0f);
        StringListAdapter stringListAdapter = labelHolder.adapter;
        // Unselected rows take unselectedColor's RGB with alpha 0.75 × 255 = 191, and the 0.85
        // view alpha below fades them further, to about 0.64 overall.
        textView.setTextColor(z ? stringListAdapter.selectedColor : Color.argb((int) (BaseDecoder.coerceInFloat(0.75f, 0.0f, 1.0f) * 255.0f), Color.red(stringListAdapter.unselectedColor), Color.green(stringListAdapter.unselectedColor), Color.blue(stringListAdapter.unselectedColor)));
        textView.setAlpha(z ? 1.0f : 0.85f);
        textView.setTypeface(Typeface.create("sans-serif-medium", z ? Typeface.BOLD : Typeface.NORMAL));
        View view = labelHolder.itemView;
        // The listener is replaced on every bind and captures the position at bind time, so rows
        // must be rebound after items move.
        view.setOnClickListener(new ActionClickListener(this, i, 1));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        TextView textView = new TextView(viewGroup.getContext());
        // Width -1 is MATCH_PARENT; height is itemHeight in pixels.
        textView.setLayoutParams(new androidx.recyclerview.widget.RecyclerView.LayoutParams(-1, this.itemHeight));
        textView.setGravity(Gravity.CENTER);
        // Font padding is turned off so the text centres within the fixed row height.
        textView.setIncludeFontPadding(false);
        textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        return new LabelHolder(this, textView);
    }
}
