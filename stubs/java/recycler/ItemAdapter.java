// Stands in for androidx.recyclerview.widget.RecyclerView.Adapter under the word name recycler.ItemAdapter (holders of type PanelViewHolder).
package recycler;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemAdapter extends RecyclerView.Adapter<PanelViewHolder> {
}
