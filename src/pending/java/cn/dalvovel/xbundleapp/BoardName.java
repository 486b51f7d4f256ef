package cn.dalvovel.xbundleapp;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * Display names of boards. A board stored without a name (or under the first default name of
 * either language) shows the default name in the current language.
 */
public final class BoardName {
    public static final List<String> defaultNames = Arrays.asList("", "Board 1", "看板 1");

    public static String resolveDisplayName(Context ctx, String name) {
        if (name == null || defaultNames.contains(name.trim())) {
            return StringResources.getString(ctx, "dash.board.newName").replace("{n}", "1");
        }
        return name;
    }
}
