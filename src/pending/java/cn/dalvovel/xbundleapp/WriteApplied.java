package cn.dalvovel.xbundleapp;

import java.util.Map;

/** ThemeSettings.setBrickValues result: the write was saved; params are the brick's params now. */
public final class WriteApplied extends ThemeSettings {
    public final Map params;

    public WriteApplied(Map params) {
        this.params = params;
    }
}
