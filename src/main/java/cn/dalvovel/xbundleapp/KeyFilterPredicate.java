package cn.dalvovel.xbundleapp;

/**
 * Predicate over the credential store's entries: true for the entry whose credId is key, so that
 * removing by it drops that one credential.
 */
public final class KeyFilterPredicate implements L4.l_2 {
    public final int kind;
    public final String key;

    public KeyFilterPredicate(String key, int kind) {
        this.kind = kind;
        this.key = key;
    }

    @Override
    public final Object g(Object item) {
        return key.equals(((CredentialEntry) item).getCredId());
    }
}
