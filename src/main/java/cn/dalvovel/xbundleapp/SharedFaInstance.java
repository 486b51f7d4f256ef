package cn.dalvovel.xbundleapp;

/**
 * The drop outcome "stay": a dragged card goes back to where it was picked up. One shared
 * instance, under both names its callers read.
 */
public final class SharedFaInstance extends WidgetHelpers {
    public static final SharedFaInstance INSTANCE = new SharedFaInstance();
    public static final SharedFaInstance instance = INSTANCE;

    private SharedFaInstance() {
    }

    @Override
    public String toString() {
        return "Stay";
    }
}
