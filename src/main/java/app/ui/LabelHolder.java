/*
 * Row holder that keeps its TextView item view together with the adapter that created it, whose
 * colours binding reads.
 */
package app.ui;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class LabelHolder extends RecyclerView.ViewHolder {

    public final StringListAdapter adapter;
    public final TextView label;

    public LabelHolder(StringListAdapter adapter, TextView textView) {
        super(textView);
        this.adapter = adapter;
        this.label = textView;
    }
}
