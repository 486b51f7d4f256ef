// Stands in for androidx.recyclerview.widget.RecyclerView.LayoutParams under its shrunk name h0.O_2.
package h0;

import androidx.recyclerview.widget.RecyclerView;

public class O_2 extends RecyclerView.LayoutParams {
    public O_2(int width, int height) {
        super(width, height);
    }
}
