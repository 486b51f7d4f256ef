/*
 * Nine data-free constants; ordinal() and compareTo follow the declared order.
 */
package cn.dalvovel.xbundleapp;

public enum QrLoginState {
    SCANNING,
    NEED_LOGIN,
    READY,
    CONFIRMING,
    DONE,
    EXPIRED,
    TAKEN,
    NETWORK,
    FAILED
}
