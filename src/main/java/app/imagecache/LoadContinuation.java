/*
 * Continuation object for RequestQueue.load. When the coroutine resumes, invokeSuspend stores the
 * resumed value, sets the resume bit on label and passes this object back into load. The owner
 * field ties it to the queue whose load is re-entered.
 */
package app.imagecache;

import runtime.ArcSettings;
import app.action.ThreadLocalHolder;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import android.graphics.Bitmap;

public final class LoadContinuation extends ContinuationImpl {
    /**
     * Slots for values carried across a suspension point; this class itself writes only result and
     * label.
     */
    public RequestQueue loader;
    public ThreadLocalHolder threadLocalHolder;
    public ArcSettings arcSettings;
    public EmptyCallback callback;
    public Bitmap bitmap;
    public Object result;
    public int label;
    public final RequestQueue owner;

    public LoadContinuation(RequestQueue requestQueue, ContinuationImpl baseContinuation) {
        super(baseContinuation);
        this.owner = requestQueue;
    }

    @Override // kotlin.coroutines.jvm.internal.ContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        // A null second argument is passed, so on resumption load gets its state from this
        // continuation.
        return RequestQueue.load(this.owner, null, this);
    }
}
