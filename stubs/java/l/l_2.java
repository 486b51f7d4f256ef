// Stands in for appcompat's MenuBuilder under its shrunk name l.l_2 (c = close(allMenusAreClosing), q = performItemAction); hands on to the real MenuBuilder.
package l;

import android.view.MenuItem;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;

public class l_2 {
    public final MenuBuilder menu;

    public l_2(MenuBuilder menu) {
        this.menu = menu;
    }

    public final void c(boolean allMenusAreClosing) {
        menu.close(allMenusAreClosing);
    }

    public final boolean q(MenuItem item, MenuPresenter presenter, int flags) {
        return menu.performItemAction(item, presenter, flags);
    }
}
