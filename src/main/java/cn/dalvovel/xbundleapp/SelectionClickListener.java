/*
 * Handles clicks for three controls of a DashBoardController, chosen by kind. Kind 0 leaves edit
 * mode with false, any kind other than 0 or 1 leaves it with true, and kind 1 acts on the selected
 * items.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;

import java.util.HashSet;

public final class SelectionClickListener implements View.OnClickListener {

    public final DashBoardController host;

    public final int kind;

    public SelectionClickListener(DashBoardController dashBoardController, int kind) {
        this.kind = kind;
        this.host = dashBoardController;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                host.exitEditMode(false);
                break;
            case 1:
                DashBoardController ctrl = host;
                HashSet<String> hashSet = ctrl.selectedIds;
                // With nothing selected the click does nothing.
                if (!hashSet.isEmpty()) {
                    y4.q_2.e0(ctrl.items, new BoardSelectionFunction(ctrl, 3));
                    // The selection is cleared only after items is updated; then the columns, the
                    // adapter, the empty state and the delete button are refreshed in that order.
                    // If the adapter was never set, an exception is thrown.
                    hashSet.clear();
                    ctrl.applyColumns();
                    h0.E_2 adapter = ctrl.adapter;
                    if (adapter == null) {
                        M4.j_2.h("adapter");
                        throw null;
                    }
                    adapter.d();
                    ctrl.updateEmptyState();
                    ctrl.updateDeleteButton();
                    break;
                }
                break;
            default:
                host.exitEditMode(true);
                break;
        }
    }
}
