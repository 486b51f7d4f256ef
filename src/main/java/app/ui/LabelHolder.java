package app.ui;

import android.widget.TextView;

import recycler.PanelViewHolder;

/**
 * Holds the adapter so binding can read its colours.
 */
public final class LabelHolder extends PanelViewHolder {

    public final StringListAdapter adapter;
    public final TextView label;

    public LabelHolder(StringListAdapter adapter, TextView textView) {
        super(textView);
        this.adapter = adapter;
        this.label = textView;
    }
}
