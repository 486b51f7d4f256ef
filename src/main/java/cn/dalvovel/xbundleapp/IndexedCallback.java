package cn.dalvovel.xbundleapp;

/**
 * A row's description callback picked by index. Index 22 is the default one, used where the
 * description stays as built (the power screen's battery and autostart rows): it leaves the view
 * alone.
 */
public final class IndexedCallback implements L4.l_2 {
    public final int index;

    public IndexedCallback(int index) {
        this.index = index;
    }

    @Override
    public final Object g(Object value) {
        return kotlin.Unit.INSTANCE;
    }
}
