package cn.dalvovel.xbundleapp;

/** Gets the report of a sync cycle started from a screen (null when the cycle did not run). */
public interface SyncCallback {
    void onReport(SyncReport report);
}
