package cn.dalvovel.xbundleapp;

/**
 * Gives the sync device id that SyncClient.sendRequest sends as x-sync-device; null or empty sends
 * no header.
 */
public interface DeviceIdSource {
    String get();
}
