/*
 * BaseWidgetProvider subclass whose getLayoutRes returns gridSize, fixed at 41 by the constructor.
 */
package cn.dalvovel.xbundleapp;

public final class RenviNiaL41WidgetProvider extends BaseWidgetProvider {
    public final int gridSize;

    public RenviNiaL41WidgetProvider() {
        gridSize = 41;
    }

    @Override
    public final int getLayoutRes() {
        return gridSize;
    }
}
