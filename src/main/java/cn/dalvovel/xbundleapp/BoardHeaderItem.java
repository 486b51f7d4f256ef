package cn.dalvovel.xbundleapp;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A board's row in DashboardBoardsActivity: its name, how many widgets it holds, the drag handle
 * and the delete button. Only these rows can be dragged (DashboardDragCallback).
 */
public final class BoardHeaderItem extends h0.f0_2 {
    public final TextView nameView;
    public final TextView countView;
    public final ImageView handle;
    public final ImageView deleteButton;

    public BoardHeaderItem(View itemView, TextView nameView, TextView countView, ImageView handle, ImageView deleteButton) {
        super(itemView);
        this.nameView = nameView;
        this.countView = countView;
        this.handle = handle;
        this.deleteButton = deleteButton;
    }
}
