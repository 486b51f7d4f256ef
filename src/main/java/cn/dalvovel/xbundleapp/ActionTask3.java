/*
 * Runs one editor action on a single DashItem, chosen by the kind given at construction. a() reads
 * kind, editor and item together and either toggles the item's key in one of the editor's key sets
 * or opens the editor for it.
 */
package cn.dalvovel.xbundleapp;

public final class ActionTask3 implements L4.a_2 {
    public final int kind;
    public final DashReplicaScreen editor;
    public final DashItem item;

    public ActionTask3(DashReplicaScreen dialogActivity, DashItem dashItem, int i) {
        this.kind = i;
        this.editor = dialogActivity;
        this.item = dashItem;
    }

    @Override
    public final Object a() {
        int i = this.kind;
        DashReplicaScreen dialogActivity = this.editor;
        DashItem dashItem = this.item;
        switch (i) {
            case 0:
                // add returns false when the key is already there, so this add-then-remove pair
                // toggles membership: a missing key is added and a present key is removed.
                if (!dialogActivity.hiddenKeys.add(dashItem.key())) {
                    dialogActivity.hiddenKeys.remove(dashItem.key());
                }
                return x4.u_2.a;
            case 1:
                if (!dialogActivity.paramsOffKeys.add(dashItem.key())) {
                    dialogActivity.paramsOffKeys.remove(dashItem.key());
                }
                return x4.u_2.a;
            case 2:
                dialogActivity.showEditor(dashItem);
                return x4.u_2.a;
            default:
                // Same toggle on paramsOffKeys as kind 1, but followed by render(), so any kind
                // other than 0, 1 or 2 also redraws the editor.
                if (!dialogActivity.paramsOffKeys.add(dashItem.key())) {
                    dialogActivity.paramsOffKeys.remove(dashItem.key());
                }
                dialogActivity.render();
                return x4.u_2.a;
        }
    }
}
