package U4;

import cn.dalvovel.xbundleapp.DashBoardController;
import cn.dalvovel.xbundleapp.DashItem;
import cn.dalvovel.xbundleapp.DashboardStore;

/**
 * The undo of a widget's removal from a board (kind 1): puts the saved copy back at its old sort
 * position in the store, then reloads the board the same way a duplicate does.
 */
public final class m_2 implements L4.a_2 {
    public final int kind;
    public final DashItem saved;
    public final DashBoardController owner;
    public final int sort;

    public m_2(DashItem saved, DashBoardController owner, int sort, int kind) {
        this.kind = kind;
        this.saved = saved;
        this.owner = owner;
        this.sort = sort;
    }

    @Override
    public final Object a() {
        DashBoardController owner = this.owner;
        DashboardStore.insertItem(owner.boardId, this.saved, this.sort);
        owner.reloadItems();
        owner.adapter.d();
        owner.onItemsChanged();
        return kotlin.Unit.INSTANCE;
    }
}
