/*
 * Carries the locals that XPage.runActions keeps across a suspension, and re-enters that method on
 * resume.
 */
package cn.dalvovel.xbundleapp;

import kotlin.coroutines.Continuation;
import E4.c_2;
import com.google.gson.Gson;

import java.util.Iterator;
import java.util.Map;

// Suspended state of XPage.runActions; the sign bit of label marks a resumed call.
public final class ResolveContinuation extends c_2 {
    public XPage savedPage;
    public Map savedMap;
    public Gson savedGson;
    public String savedKey;
    public Iterator savedIterator;
    public Object result;
    public int label;
    /**
     * The XPage whose runActions is re-entered when this continuation resumes.
     */
    public final XPage owner;

    public ResolveContinuation(XPage owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object j(Object result) {
        // The resumed value is stored before re-entry, and runActions gets null for its first
        // three arguments, so the call works only from this object's state.
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return owner.runActions(null, null, null, this);
    }
}
