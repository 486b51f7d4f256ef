package cn.dalvovel.xbundleapp;

import android.content.Context;

/** The app's texts by dotted key; the same table StringResources reads. */
public final class LocalizedStrings {
    private LocalizedStrings() {
    }

    public static String get(Context context, String key) {
        return StringResources.get(context, key);
    }

    public static String getString(Context context, String key) {
        return StringResources.get(context, key);
    }
}
