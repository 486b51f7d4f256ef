/*
 * BaseWidgetProvider subclass whose getLayoutRes returns gridSize, which the constructor fixes at
 * 44.
 */
package cn.dalvovel.xbundleapp;

public final class RenviNiaLargeWidgetProvider extends BaseWidgetProvider {
    public final int gridSize;

    public RenviNiaLargeWidgetProvider() {
        gridSize = 44;
    }

    @Override
    public final int getLayoutRes() {
        return gridSize;
    }
}
