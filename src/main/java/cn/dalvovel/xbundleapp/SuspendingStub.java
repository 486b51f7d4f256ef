/*
 * Coroutine body with no captured state that returns BundleUpdater.checkForUpdates(). e runs a
 * fresh copy for each call.
 */
package cn.dalvovel.xbundleapp;

public final class SuspendingStub extends E4.j_2 implements L4.p_2 {
    public SuspendingStub(int arity, kotlin.coroutines.Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public Object e(Object p1, Object p2) {
        return ((SuspendingStub) i((kotlin.coroutines.Continuation) p2, (kotlinx.coroutines.CoroutineScope) p1)).j(x4.u_2.a);
    }

    @Override
    public kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation continuation, Object obj) {
        // The copy always gets arity 2, whatever arity this instance was built with.
        SuspendingStub suspendingStub = new SuspendingStub(2, continuation);
        return suspendingStub;
    }

    @Override
    public final Object j(Object obj) {
        x4.a_2.d(obj);
        return BundleUpdater.checkForUpdates();
    }
}
