/*
 * The four states of a load: idle, loading, failed and done.
 */
package cn.dalvovel.xbundleapp;

public enum LoadState {
    IDLE,
    LOADING,
    FAILED,
    OK
}
