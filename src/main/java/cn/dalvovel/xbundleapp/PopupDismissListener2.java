package cn.dalvovel.xbundleapp;

import android.view.View;
import android.widget.PopupWindow;

/** A tile of the board menu: closes the menu, then runs the tile's action. */
public final class PopupDismissListener2 implements View.OnClickListener {
    public final L4.a_2 action;
    public final PopupWindow popup;

    public PopupDismissListener2(L4.a_2 action, PopupWindow popup) {
        this.action = action;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
        action.a();
    }
}
