package cn.dalvovel.xbundleapp;

public final class StepContinuation extends E4.c_2 {

    public Object result;
    public int resultFlags;
    public final CollapsibleSection owner;

    public StepContinuation(CollapsibleSection owner, E4.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object j(Object result) {
        this.result = result;
        // Sets the top bit of resultFlags, then re-enters BannerRenderer.renderLocal with this
        // continuation. The null and 0 arguments carry no inputs.
        this.resultFlags |= Integer.MIN_VALUE;
        return BannerRenderer.renderLocal(null, null, null, 0.0f, this);
    }

}
