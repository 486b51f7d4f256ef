package cn.dalvovel.xbundleapp;

public final class FetchContinuation2 extends E4.c_2 {
    public int flags;
    public final BannerRenderer owner;
    public Object result;

    public FetchContinuation2(BannerRenderer bannerRenderer, E4.c_2 completion) {
        super(completion);
        this.owner = bannerRenderer;
    }

    /**
     * Keeps the resumed value and sets only the top flag bit. ensureRuntime is then re-entered with
     * null and this object.
     */
    @Override
    public final Object j(Object it) {
        this.result = it;
        this.flags |= Integer.MIN_VALUE;
        return this.owner.ensureRuntime(null, this);
    }
}
