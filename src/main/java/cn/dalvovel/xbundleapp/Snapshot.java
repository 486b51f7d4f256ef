/*
 * Plain holder of a version number, a timestamp and a string parameter map, all set once in the
 * constructor.
 */
package cn.dalvovel.xbundleapp;

import java.util.Map;

public final class Snapshot {
    public final Map<String, String> params;
    public final int version;
    public final long timestamp;

    public Snapshot(int i, long j, Map<String, String> map) {
        this.params = map;
        this.version = i;
        this.timestamp = j;
    }
}
