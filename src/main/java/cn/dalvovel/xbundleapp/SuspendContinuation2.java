/*
 * A continuation object for PageNodeLoader.loadNode whose fields keep the values that call needs
 * across a suspension, together with the resume label and result.
 */
package cn.dalvovel.xbundleapp;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class SuspendContinuation2 extends E4.c_2 {
    public Object arguments;
    public Map inputs;
    public Map resultMap;
    public String currentName;
    public String currentKey;
    public Object currentValue;
    public Object previousValue;
    public Object pendingValue;
    public ResultHolder holder;
    public Map nodeMap;
    public LinkedHashMap collected;
    public String entryKey;
    public Iterator iterator;
    public boolean enabled;
    public int index;
    public Object result;
    public int label;
    public final PageNodeLoader owner;

    public SuspendContinuation2(PageNodeLoader loader, E4.c_2 completion) {
        super(completion);
        this.owner = loader;
    }

    public final Object j(Object obj) {
        this.result = obj;
        // Stores the resume result and sets the sign bit of label. It then re-enters loadNode with
        // null and false arguments and this object as its continuation.
        this.label |= Integer.MIN_VALUE;
        return this.owner.loadNode(null, null, false, null, this);
    }
}
