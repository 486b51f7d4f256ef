/*
 * Immutable record of one removal: an id, a long timestamp, the FileHandle involved and two
 * free-text strings, reason and detail, stored as given.
 */
package cn.dalvovel.xbundleapp;

public final class RemovalRecord {
    public final String rid;
    public final long timestamp;
    public final FileHandle source;
    public final String reason;
    public final String detail;

    public RemovalRecord(String rid, long timestamp, FileHandle source, String reason, String detail) {
        this.rid = rid;
        this.timestamp = timestamp;
        this.source = source;
        this.reason = reason;
        this.detail = detail;
    }
}
