package cn.dalvovel.xbundleapp;

public final class SuspendCallWrapper extends E4.c_2 {
    public final CollapsibleSection owner;
    public Object result;
    public int state;

    public SuspendCallWrapper(CollapsibleSection collapsibleSection, E4.c_2 completion) {
        super(completion);
        this.owner = collapsibleSection;
    }

    /**
     * Sets bit 31 of state, so 1 becomes 0x80000001, then re-enters BannerRenderer.renderBitmap with this object as the
     * last argument.
     */
    @Override // E4.c_2
    public final Object j(Object result) {
        this.result = result;
        this.state |= Integer.MIN_VALUE;
        return BannerRenderer.renderBitmap(null, null, null, null, 0.0f, null, null, null, null, this);
    }
}
