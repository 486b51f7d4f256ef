/*
 * Resumption state for ServiceAccountTokenProvider.exchangeToken. j stores the resumed value in
 * result, sets the sign bit of state, and calls exchangeToken again with this frame, passing null
 * and 0.0 for the other arguments.
 */
package cn.dalvovel.xbundleapp;

public final class ShowBoardContinuation extends E4.c_2 {

    public int state;

    public ServiceAccountTokenProvider owner;

    public Object result;

    /**
     * Resume frame for exchangeToken.
     */
    public ShowBoardContinuation(kotlin.coroutines.Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object j(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        ServiceAccountTokenProvider serviceAccountTokenProvider = ServiceAccountTokenProvider.INSTANCE;
        return serviceAccountTokenProvider.exchangeToken(null, null, null, null, 0.0d, this);
    }
}
