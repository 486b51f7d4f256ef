/*
 * BaseWidgetProvider subclass whose getLayoutRes returns gridSize, fixed at 23 by the constructor.
 */
package cn.dalvovel.xbundleapp;

public final class RenviNiaL23WidgetProvider extends BaseWidgetProvider {
    public final int gridSize;

    public RenviNiaL23WidgetProvider() {
        gridSize = 23;
    }

    @Override
    public final int getLayoutRes() {
        return gridSize;
    }
}
