/*
 * Two constants, BUNDLE then WIDGET, with ordinals 0 and 1.
 */
package cn.dalvovel.xbundleapp;

public enum DataBundleId {
    BUNDLE,
    WIDGET
}
