package cn.dalvovel.xbundleapp;

import java.util.Map;

public final class ResumeContinuation2 extends E4.c_2 {
    public XPage host;
    public String key;
    public Object value;
    public Map params;
    public Object result;
    public int label;
    public final XPage mapper;

    public ResumeContinuation2(XPage xPage, E4.c_2 continuation) {
        super(continuation);
        this.mapper = xPage;
    }

    @Override
    public final Object j(Object obj) {
        this.result = obj;
        // Sets the top bit of label to flag re-entry, then calls runEvent with null arguments and
        // this object.
        this.label |= Integer.MIN_VALUE;
        return this.mapper.runEvent(null, null, null, this);
    }
}
