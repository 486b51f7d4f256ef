/*
 * Holds the suspended state of ServiceAccountTokenProvider.authorizationHeader between
 * resumptions.
 */
package cn.dalvovel.xbundleapp;

public final class SuspendOwnerContinuation extends E4.c_2 {
    public final ServiceAccountTokenProvider owner;
    public String tag;
    public Object result;
    public int label;

    public SuspendOwnerContinuation(ServiceAccountTokenProvider serviceAccountTokenProvider, E4.c_2 continuation) {
        super(continuation);
        this.owner = serviceAccountTokenProvider;
    }

    @Override
    public final Object j(Object obj) {
        // Stores the resumed value, sets the high bit of label, and re-enters authorizationHeader
        // with this object as its continuation.
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.authorizationHeader(null, null, null, null, null, this);
    }
}
