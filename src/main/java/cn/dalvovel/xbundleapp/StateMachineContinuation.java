/*
 * Holds the suspended state of PageNodeLoader.buildPage: the spill fields keep its locals across a
 * suspension, label tracks where it paused, and result receives the value it resumes with.
 */
package cn.dalvovel.xbundleapp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StateMachineContinuation extends ContinuationImpl {
    // 挂起时保存的局部变量
    public PageNodeLoader spillLoader;
    public String spillString0;
    public String spillString1;
    public Map spillMap0;
    public AbstractSlot spillNode;
    public String spillString2;
    public Map spillMap1;
    public Map spillMap2;
    public ArrayList spillList;
    public Iterator spillIterator;
    public boolean spillFlag;
    public Object result;
    public int label;
    public final PageNodeLoader loader;

    public StateMachineContinuation(PageNodeLoader loader, ContinuationImpl continuation) {
        super(continuation);
        this.loader = loader;
    }

    @Override
    public final Object invokeSuspend(Object param) {
        this.result = param;
        // The high bit of label marks a resumption, and buildPage is re-entered with null and
        // false arguments and with this object as its continuation.
        this.label |= Integer.MIN_VALUE;
        return this.loader.buildPage(null, null, null, null, null, false, null, this);
    }
}
