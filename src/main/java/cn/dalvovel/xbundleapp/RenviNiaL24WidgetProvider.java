/*
 * BaseWidgetProvider subclass whose getLayoutRes returns gridSize, fixed at 24 by the constructor.
 */
package cn.dalvovel.xbundleapp;

public final class RenviNiaL24WidgetProvider extends BaseWidgetProvider {
    public final int gridSize;

    public RenviNiaL24WidgetProvider() {
        gridSize = 24;
    }

    @Override
    public final int getLayoutRes() {
        return gridSize;
    }
}
