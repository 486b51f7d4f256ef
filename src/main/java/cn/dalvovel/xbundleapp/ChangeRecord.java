package cn.dalvovel.xbundleapp;

/**
 * One record read by SyncClient.fetchChanges (GET /sync/changes): its id, its server sequence, the
 * device that wrote it, whether it is a deletion, and its ciphertext or blob id (null when absent).
 */
public final class ChangeRecord {
    public final String rid;
    public final long seq;
    public final String device;
    public final boolean deleted;
    public final String cipher;
    public final String blob;

    public ChangeRecord(String rid, long seq, String device, boolean deleted, String cipher, String blob) {
        this.rid = rid;
        this.seq = seq;
        this.deleted = deleted;
        this.device = device;
        this.cipher = cipher;
        this.blob = blob;
    }
}
