package cn.dalvovel.xbundleapp;

/**
 * The outcome of WidgetGridLayout2.resolveMove when the drag changes nothing: the dragged item is
 * unknown, the target cell is off the grid, or it collides with items that can't be swapped.
 */
public final class NoMove extends WidgetHelpers {
    public static final NoMove instance = new NoMove();

    private NoMove() {
    }

    @Override
    public final String toString() {
        return "NoMove";
    }
}
