/*
 * BaseWidgetProvider subclass whose getLayoutRes returns gridSize, fixed at 32 by the constructor.
 */
package cn.dalvovel.xbundleapp;

public final class RenviNiaL32WidgetProvider extends BaseWidgetProvider {
    public final int gridSize;

    public RenviNiaL32WidgetProvider() {
        gridSize = 32;
    }

    @Override
    public final int getLayoutRes() {
        return gridSize;
    }
}
