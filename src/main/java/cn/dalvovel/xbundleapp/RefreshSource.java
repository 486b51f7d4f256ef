/*
 * Names the three refresh sources: DISPLAY, REFRESH and LOCAL.
 */
package cn.dalvovel.xbundleapp;

public enum RefreshSource {
    DISPLAY,
    REFRESH,
    LOCAL
}
