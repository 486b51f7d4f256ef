/*
 * BaseWidgetProvider subclass whose getLayoutRes returns gridSize, fixed at 34 by the constructor.
 */
package cn.dalvovel.xbundleapp;

public final class RenviNiaL34WidgetProvider extends BaseWidgetProvider {
    public final int gridSize;

    public RenviNiaL34WidgetProvider() {
        gridSize = 34;
    }

    @Override
    public final int getLayoutRes() {
        return gridSize;
    }
}
