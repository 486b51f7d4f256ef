// Stands in for androidx.recyclerview.widget.RecyclerView.ItemDecoration under its shrunk name h0.K_2 (g = onDraw, h = onDrawOver).
package h0;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

public abstract class K_2 extends RecyclerView.ItemDecoration {
    public void g(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
    }

    public void h(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
    }

    @Override
    public final void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        g(canvas, parent, state);
    }

    @Override
    public final void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        h(canvas, parent, state);
    }
}
