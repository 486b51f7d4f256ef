// Stands in for androidx.recyclerview.widget.ItemTouchHelper under its shrunk name h0.t_2 (m = callback, r = recycler view, s = select); hands on to the real ItemTouchHelper.
package h0;

import android.view.VelocityTracker;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class t_2 extends ItemTouchHelper {
    public final r_2 m;
    public RecyclerView r;
    public VelocityTracker t;
    public float h;
    public float i;

    public t_2(r_2 callback) {
        super(callback);
        this.m = callback;
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        super.attachToRecyclerView(recyclerView);
        this.r = recyclerView;
    }

    /** select(viewHolder, actionState): 2 starts a drag, 1 a swipe. */
    public final void s(f0_2 viewHolder, int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            startDrag(viewHolder);
        } else if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            startSwipe(viewHolder);
        }
    }
}
