package cn.dalvovel.xbundleapp;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * Display names of boards. A board stored without a name, or under the default name of either
 * language ("My board", "我的看板"), shows the default name of the current language.
 */
public final class BoardName {
    public static final List<String> defaultNames = Arrays.asList("", "My board", "我的看板");

    public static boolean isDefault(String name) {
        return name == null || defaultNames.contains(name.trim());
    }

    public static String resolveDisplayName(Context ctx, String name) {
        return isDefault(name) ? WidgetHelpers.boardLabel(null, ctx) : name;
    }
}
