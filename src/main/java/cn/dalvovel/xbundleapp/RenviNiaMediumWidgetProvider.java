/*
 * BaseWidgetProvider subclass whose getLayoutRes returns gridSize, which the constructor fixes at
 * 42.
 */
package cn.dalvovel.xbundleapp;

public final class RenviNiaMediumWidgetProvider extends BaseWidgetProvider {
    public final int gridSize;

    public RenviNiaMediumWidgetProvider() {
        gridSize = 42;
    }

    @Override
    public final int getLayoutRes() {
        return gridSize;
    }
}
