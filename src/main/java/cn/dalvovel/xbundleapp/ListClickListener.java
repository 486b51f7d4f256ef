/*
 * Handles a click on one DashReplicaScreen item row. Kind 0 opens the editor for the item, kind 1
 * takes its key out of hiddenKeys, and any other kind adds the key; both key changes re-render the
 * screen. Each kind does nothing while the owner's busy flag is set.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;

public final class ListClickListener implements View.OnClickListener {
    public final int kind;
    public final DashReplicaScreen owner;
    public final DashItem item;

    /**
     * kind is not range-checked; every value other than 0 and 1 means add.
     */
    public ListClickListener(DashReplicaScreen editor, DashItem item, int i) {
        this.kind = i;
        this.owner = editor;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                if (!this.owner.busy) {
                    this.owner.showEditor(this.item);
                    break;
                }
                break;
            case 1:
                if (!this.owner.busy) {
                    this.owner.hiddenKeys.remove(this.item.key());
                    this.owner.render();
                    break;
                }
                break;
            default:
                if (!this.owner.busy) {
                    this.owner.hiddenKeys.add(this.item.key());
                    this.owner.render();
                    break;
                }
                break;
        }
    }
}
