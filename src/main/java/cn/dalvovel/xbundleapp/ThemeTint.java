/*
 * Each constant carries its lowercase name in value, so RED holds "red".
 */
package cn.dalvovel.xbundleapp;

public enum ThemeTint {
    AUTO("auto"), RED("red"), GREEN("green");

    public final String value;

    ThemeTint(final String value) {
        this.value = value;
    }
}
