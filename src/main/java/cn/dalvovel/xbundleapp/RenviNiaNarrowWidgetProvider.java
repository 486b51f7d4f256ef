/*
 * BaseWidgetProvider subclass whose getLayoutRes returns gridSize, which the constructor fixes at
 * 21.
 */
package cn.dalvovel.xbundleapp;

public final class RenviNiaNarrowWidgetProvider extends BaseWidgetProvider {
    public final int gridSize;

    public RenviNiaNarrowWidgetProvider() {
        gridSize = 21;
    }

    @Override
    public final int getLayoutRes() {
        return gridSize;
    }
}
