package formconfig.view;

/**
 * Two values handed back together; SyncClient.fetchChanges gives kind 9: the changes read and the
 * sequence to ask from next (null when the server has no more).
 */
public final class PairHolder {
    public final int kind;
    public final Object first;
    public final Object second;

    public PairHolder(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
}
