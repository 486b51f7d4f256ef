/*
 * BaseWidgetProvider subclass whose getLayoutRes returns gridSize, fixed at 11 by the constructor.
 */
package cn.dalvovel.xbundleapp;

public final class RenviNiaMiniWidgetProvider extends BaseWidgetProvider {
    public final int gridSize;

    public RenviNiaMiniWidgetProvider() {
        gridSize = 11;
    }

    @Override
    public final int getLayoutRes() {
        return gridSize;
    }
}
