// Stands in for androidx.recyclerview.widget.RecyclerView.OnScrollListener under its shrunk name h0.T_2 (b = onScrolled).
package h0;

import androidx.recyclerview.widget.RecyclerView;

public abstract class T_2 extends RecyclerView.OnScrollListener {
    public abstract void b(RecyclerView recyclerView, int dx, int dy);

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        b(recyclerView, dx, dy);
    }
}
