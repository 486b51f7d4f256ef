// Stands in for androidx.recyclerview.widget.RecyclerView.ViewHolder under its shrunk name h0.f0_2 (a = itemView).
package h0;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class f0_2 extends RecyclerView.ViewHolder {
    public final View a;

    public f0_2(View itemView) {
        super(itemView);
        this.a = itemView;
    }

    public final int b() {
        return getAbsoluteAdapterPosition();
    }

    public final int c() {
        return getBindingAdapterPosition();
    }
}
