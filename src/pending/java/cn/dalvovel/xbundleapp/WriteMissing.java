package cn.dalvovel.xbundleapp;

/** ThemeSettings.setBrickValues result: no dashboard holds a brick with the given id. */
public final class WriteMissing extends ThemeSettings {
    public static final WriteMissing INSTANCE = new WriteMissing();

    private WriteMissing() {
    }
}
