/*
 * BaseWidgetProvider subclass whose getLayoutRes returns gridSize, fixed at 43 by the constructor.
 */
package cn.dalvovel.xbundleapp;

public final class RenviNiaL43WidgetProvider extends BaseWidgetProvider {
    public final int gridSize;

    public RenviNiaL43WidgetProvider() {
        gridSize = 43;
    }

    @Override
    public final int getLayoutRes() {
        return gridSize;
    }
}
