// Stands in for the fast-scroll state of androidx.recyclerview.widget.FastScroller (package-private there) under its shrunk name h0.k_2:
// the recycler view s, the minimum range a, the bar extents q/r, thumb sizes and centres k/l (vertical) and n/o (horizontal),
// the visibility flags t/u and the state v that l(int) sets.
package h0;

import androidx.recyclerview.widget.RecyclerView;

public class k_2 {
    public final RecyclerView s;
    public final int a;
    public int q;
    public int r;
    public int k;
    public int l;
    public int n;
    public int o;
    public boolean t;
    public boolean u;
    public int v;

    public k_2(RecyclerView recyclerView, int minRange) {
        this.s = recyclerView;
        this.a = minRange;
    }

    /** Sets the state and redraws the recycler view. */
    public final void l(int state) {
        this.v = state;
        s.invalidate();
    }
}
