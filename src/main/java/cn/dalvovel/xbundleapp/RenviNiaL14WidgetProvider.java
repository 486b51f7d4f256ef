/*
 * BaseWidgetProvider subclass whose getLayoutRes returns gridSize, fixed at 14 by the constructor.
 */
package cn.dalvovel.xbundleapp;

public final class RenviNiaL14WidgetProvider extends BaseWidgetProvider {
    public final int gridSize;

    public RenviNiaL14WidgetProvider() {
        gridSize = 14;
    }

    @Override
    public final int getLayoutRes() {
        return gridSize;
    }
}
