/*
 * BaseWidgetProvider subclass whose getLayoutRes returns gridSize, fixed at 13 by the constructor.
 */
package cn.dalvovel.xbundleapp;

public final class RenviNiaL13WidgetProvider extends BaseWidgetProvider {
    public final int gridSize;

    public RenviNiaL13WidgetProvider() {
        gridSize = 13;
    }

    @Override
    public final int getLayoutRes() {
        return gridSize;
    }
}
