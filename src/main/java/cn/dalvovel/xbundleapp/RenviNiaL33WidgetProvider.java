/*
 * BaseWidgetProvider subclass whose getLayoutRes returns gridSize, fixed at 33 by the constructor.
 */
package cn.dalvovel.xbundleapp;

public final class RenviNiaL33WidgetProvider extends BaseWidgetProvider {
    public final int gridSize;

    public RenviNiaL33WidgetProvider() {
        gridSize = 33;
    }

    @Override
    public final int getLayoutRes() {
        return gridSize;
    }
}
