package cn.dalvovel.xbundleapp;

import java.util.List;

/**
 * One encrypted record sent by SyncClient.getSelectionPlaceholder (POST /sync/push): its id, the
 * server sequence it was based on, whether it is a deletion, the ciphertext or the blob id, and the
 * blob ids it refers to. cipher, blob and refs are left out of the request when null.
 */
public final class PushRecord {
    public final String rid;
    public final long baseSeq;
    public final boolean deleted;
    public final String cipher;
    public final String blob;
    public final List<String> refs;

    public PushRecord(String rid, long baseSeq, boolean deleted, String cipher, String blob, List<String> refs) {
        this.rid = rid;
        this.baseSeq = baseSeq;
        this.deleted = deleted;
        this.cipher = cipher;
        this.blob = blob;
        this.refs = refs;
    }
}
