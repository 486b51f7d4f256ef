/*
 * BaseWidgetProvider subclass whose getLayoutRes returns gridSize, which the constructor fixes at
 * 22.
 */
package cn.dalvovel.xbundleapp;

public final class RenviNiaSmallWidgetProvider extends BaseWidgetProvider {
    public final int gridSize;

    public RenviNiaSmallWidgetProvider() {
        gridSize = 22;
    }

    @Override
    public final int getLayoutRes() {
        return gridSize;
    }
}
