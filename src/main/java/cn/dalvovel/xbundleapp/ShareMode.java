/*
 * Two modes, STORE and SHARE, as a plain enum without fields.
 */
package cn.dalvovel.xbundleapp;

public enum ShareMode {
    STORE,
    SHARE;

    ShareMode() {}
}
