/*
 * Theme choices, each carrying a lowercase string key.
 */
package cn.dalvovel.xbundleapp;

public enum ThemeMode {
    SYSTEM("system"),
    LIGHT("light"),
    DARK("dark");

    public final String key;

    ThemeMode(String key) {
        this.key = key;
    }
}
