package cn.dalvovel.xbundleapp;

/** Receives a NetResponse on the main thread (MainThreadTask). */
public interface ResponseHost {
    void onResponse(NetResponse response);
}
