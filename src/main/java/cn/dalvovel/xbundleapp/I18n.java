package cn.dalvovel.xbundleapp;

import android.content.Context;

/** The app's texts by dotted key; the same table StringResources reads. */
public final class I18n {
    private I18n() {
    }

    public static String text(Context context, String key) {
        return StringResources.get(context, key);
    }

    public static String t(Context context, String key) {
        return StringResources.get(context, key);
    }
}
