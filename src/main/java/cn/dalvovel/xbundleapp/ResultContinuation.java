package cn.dalvovel.xbundleapp;

public final class ResultContinuation extends E4.c_2 {
    public final XPage owner;
    public XPage target;
    public Object result;
    public int labelBits;

    public ResultContinuation(final XPage owner, final E4.c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    /**
     * Stores the result, sets the top bit of labelBits, and re-enters requestRefresh with this same
     * object.
     */
    @Override
    public final Object j(Object result) {
        this.result = result;
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.requestRefresh(this);
    }
}
