// Stands in for androidx.recyclerview.widget.ItemTouchHelper.Callback under its shrunk name h0.r_2; bridges the real callbacks to the shrunk ones.
package h0;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Each bridging override casts its holder to f0_2, so a RecyclerView.ViewHolder of any other class
 * throws ClassCastException here, while the real ItemTouchHelper.Callback accepts any ViewHolder.
 */
public abstract class r_2 extends ItemTouchHelper.Callback {
    private static final ItemTouchHelper.Callback DIRECTIONS = new ItemTouchHelper.SimpleCallback(0, 0) {
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }
    };

    /** convertToAbsoluteDirection(flags, layoutDirection). */
    public static int c(int flags, int layoutDirection) {
        return DIRECTIONS.convertToAbsoluteDirection(flags, layoutDirection);
    }

    public boolean a(RecyclerView recyclerView, f0_2 current, f0_2 target) {
        return super.canDropOver(recyclerView, current, target);
    }

    public void b(RecyclerView recyclerView, f0_2 viewHolder) {
        super.clearView(recyclerView, viewHolder);
    }

    public abstract int e(RecyclerView recyclerView, f0_2 viewHolder);

    public boolean g() {
        return super.isLongPressDragEnabled();
    }

    public abstract boolean i(RecyclerView recyclerView, f0_2 viewHolder, f0_2 target);

    public abstract void j(f0_2 viewHolder);

    @Override
    public final boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        return a(recyclerView, (f0_2) current, (f0_2) target);
    }

    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        b(recyclerView, (f0_2) viewHolder);
    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return e(recyclerView, (f0_2) viewHolder);
    }

    @Override
    public final boolean isLongPressDragEnabled() {
        return g();
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return i(recyclerView, (f0_2) viewHolder, (f0_2) target);
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        j((f0_2) viewHolder);
    }
}
