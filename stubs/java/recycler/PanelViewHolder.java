// Stands in for androidx.recyclerview.widget.RecyclerView.ViewHolder under the word name recycler.PanelViewHolder.
package recycler;

import android.view.View;

public class PanelViewHolder extends h0.f0_2 {
    public PanelViewHolder(View itemView) {
        super(itemView);
    }
}
