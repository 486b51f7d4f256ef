/*
 * A two-argument suspend block that calls load on the XPage it was created with.
 */
package cn.dalvovel.xbundleapp;

public final class WorkerSuspendLambda extends E4.j_2 implements L4.p_2 {
    public final XPage repository;

    public WorkerSuspendLambda(XPage page, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.repository = page;
    }

    /**
     * Builds a fresh instance bound to the given continuation and resumes it with x4.u_2.a, so
     * each invocation runs on its own object. The scope argument is not used beyond the cast.
     */
    public final Object e(Object obj, Object obj2) {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) obj;
        return ((WorkerSuspendLambda) i((kotlin.coroutines.Continuation) obj2, scope)).j(x4.u_2.a);
    }

    public final kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation continuation, Object obj) {
        return new WorkerSuspendLambda(this.repository, continuation);
    }

    /**
     * The resume value is passed to x4.a_2.d before loading. load receives this object as its
     * continuation, and its return value is passed back unchanged.
     */
    public final Object j(Object obj) {
        x4.a_2.d(obj);
        return this.repository.load(this);
    }
}
