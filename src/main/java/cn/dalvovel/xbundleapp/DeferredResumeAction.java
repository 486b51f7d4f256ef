package cn.dalvovel.xbundleapp;

/**
 * Both actions of ActionRunnable2's message dialog (index 0 and 1): either one resumes the waiting
 * continuation with Unit, once, while it is still active.
 */
public final class DeferredResumeAction implements L4.a_2 {
    public final M4.m_2 oneShot;
    public final kotlinx.coroutines.CancellableContinuation continuation;
    public final int index;

    public DeferredResumeAction(M4.m_2 oneShot, kotlinx.coroutines.CancellableContinuation continuation, int index) {
        this.oneShot = oneShot;
        this.continuation = continuation;
        this.index = index;
    }

    @Override
    public final Object a() {
        if (!this.oneShot.a && this.continuation.isActive()) {
            this.oneShot.a = true;
            this.continuation.resumeWith(kotlin.Unit.INSTANCE);
        }
        return kotlin.Unit.INSTANCE;
    }
}
