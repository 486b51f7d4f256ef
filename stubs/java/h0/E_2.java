// Stands in for androidx.recyclerview.widget.RecyclerView.Adapter under its shrunk name h0.E_2; hands each call on to the real Adapter.
package h0;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class E_2 extends RecyclerView.Adapter<f0_2> {
    /** The adapter's observers, as the callers reach them (a = hasObservers, c = moved, e = removed). */
    public final Observers a = new Observers();

    public final class Observers {
        public boolean a() {
            return hasObservers();
        }

        public void c(int fromPosition, int toPosition) {
            notifyItemMoved(fromPosition, toPosition);
        }

        public void e(int position) {
            notifyItemRemoved(position);
        }
    }

    public abstract int a();

    public long b(int position) {
        return RecyclerView.NO_ID;
    }

    public abstract void g(f0_2 holder, int position);

    public abstract f0_2 h(ViewGroup parent, int viewType);

    public void j(f0_2 holder) {
    }

    public void k(f0_2 holder) {
    }

    public void l(f0_2 holder) {
    }

    public final void d() {
        notifyDataSetChanged();
    }

    public final void e(int position) {
        notifyItemChanged(position);
    }

    @Override
    public final int getItemCount() {
        return a();
    }

    @Override
    public final long getItemId(int position) {
        return b(position);
    }

    @Override
    public final f0_2 onCreateViewHolder(ViewGroup parent, int viewType) {
        return h(parent, viewType);
    }

    @Override
    public final void onBindViewHolder(f0_2 holder, int position) {
        g(holder, position);
    }

    @Override
    public final void onViewAttachedToWindow(f0_2 holder) {
        j(holder);
    }

    @Override
    public final void onViewDetachedFromWindow(f0_2 holder) {
        k(holder);
    }

    @Override
    public final void onViewRecycled(f0_2 holder) {
        l(holder);
    }
}
