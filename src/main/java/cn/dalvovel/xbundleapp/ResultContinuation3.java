/*
 * Keeps the suspended state of BannerRenderer.prepareRender: j stores the resumed result, sets the
 * sign bit of stateBits and calls prepareRender again with this continuation and null, false or
 * zero for the other arguments.
 */
package cn.dalvovel.xbundleapp;

import java.util.Map;

public final class ResultContinuation3 extends E4.c_2 {
    public TextProvider host;
    public Map extras;
    public Object result;
    public int stateBits;

    public ResultContinuation3(kotlin.coroutines.Continuation completion) { super(completion); }

    @Override
    public final Object j(Object result) {
        this.result = result;
        this.stateBits |= Integer.MIN_VALUE;
        return BannerRenderer.prepareRender(null, null, null, false, null, null, 0.0f, null, null, null, this);
    }
}
