/*
 * Callback set for boolean state changes (busy, connected, enabled, loading, visible), text
 * reports (error, message) and cancel, reset and retry signals.
 */
package cn.dalvovel.xbundleapp;

public interface ActionCallbacks {
    void onBusy(boolean busy);
    void onCancel();

    void onConnected(boolean connected);

    void onEnabled(boolean enabled);
    void onError(String error);

    void onLoading(boolean loading);

    void onMessage(String message);

    void onReset();
    void onRetry();

    void onVisible(boolean visible);
}
