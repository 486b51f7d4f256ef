/*
 * BaseWidgetProvider subclass whose getLayoutRes returns gridSize, fixed at 12 by the constructor.
 */
package cn.dalvovel.xbundleapp;

public final class RenviNiaL12WidgetProvider extends BaseWidgetProvider {
    public final int gridSize;

    public RenviNiaL12WidgetProvider() {
        gridSize = 12;
    }

    @Override
    public final int getLayoutRes() {
        return gridSize;
    }
}
