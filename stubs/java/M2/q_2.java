// Stands in for androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup under its shrunk name M2.q_2 (l = getSpanSize).
package M2;

import androidx.recyclerview.widget.GridLayoutManager;

public abstract class q_2 extends GridLayoutManager.SpanSizeLookup {
    public final int kind;

    public q_2(int kind) {
        this.kind = kind;
    }

    public abstract int l(int position);

    @Override
    public final int getSpanSize(int position) {
        return l(position);
    }
}
