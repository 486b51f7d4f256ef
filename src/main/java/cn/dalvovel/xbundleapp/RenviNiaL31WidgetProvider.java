/*
 * BaseWidgetProvider subclass whose getLayoutRes returns gridSize, fixed at 31 by the constructor.
 */
package cn.dalvovel.xbundleapp;

public final class RenviNiaL31WidgetProvider extends BaseWidgetProvider {
    public final int gridSize;

    public RenviNiaL31WidgetProvider() {
        gridSize = 31;
    }

    @Override
    public final int getLayoutRes() {
        return gridSize;
    }
}
