package store;

/** A value kept by name in SyncClient's locked map (SyncClient.lookup). */
public interface StoreEntry {
}
