package cn.dalvovel.xbundleapp;

/**
 * One local sync record: its record key ("bundle:<id>", "board:<id>", ...), its kind (the order
 * key of SyncEngine.kindOrder) and the envelope last written for it.
 */
public final class FileEntry {
    public final String key;
    public final String kind;
    public final SyncEnvelope envelope;

    public FileEntry(String key, String kind, SyncEnvelope envelope) {
        this.key = key;
        this.kind = kind;
        this.envelope = envelope;
    }
}
