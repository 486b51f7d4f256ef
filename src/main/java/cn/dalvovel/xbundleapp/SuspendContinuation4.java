/*
 * Resume point for XPage.load: j stores the resumed value in input, sets label's top bit and calls
 * load again with this object.
 */
package cn.dalvovel.xbundleapp;

public final class SuspendContinuation4 extends E4.c_2 {
    public final XPage host;
    public int label;
    public Object input;
    public XPage owner;


    public SuspendContinuation4(XPage xPage, E4.c_2 continuation) {
        super(continuation);
        this.host = xPage;
    }

    @Override
    public final Object j(Object obj) {
        this.input = obj;
        this.label |= Integer.MIN_VALUE;
        return this.host.load(this);
    }
}
