package owners;

/** What owns the map of a SyncClient of kind 16. */
public interface MapOwner {
}
