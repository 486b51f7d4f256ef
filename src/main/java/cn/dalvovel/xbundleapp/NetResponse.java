package cn.dalvovel.xbundleapp;

/** A network response handed back to the main thread (CallbackDispatcher kind 25, MainThreadTask). */
public interface NetResponse {
}
