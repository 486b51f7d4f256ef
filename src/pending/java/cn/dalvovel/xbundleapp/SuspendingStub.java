package cn.dalvovel.xbundleapp;

public final class SuspendingStub extends E4.j_2 implements L4.p_2 {
    public SuspendingStub(int arity, C4.d_2 continuation) {
        super(arity, continuation);
    }

    @Override
    public Object e(Object p1, Object p2) {
        return ((SuspendingStub) i((C4.d_2) p2, (X4.y_2) p1)).j(x4.u_2.a);
    }

    @Override
    public C4.d_2 i(C4.d_2 continuation, Object obj) {
        // The copy always uses arity 2, whatever arity this instance was built with; obj is
        // ignored.
        SuspendingStub suspendingStub = new SuspendingStub(2, continuation);
        return suspendingStub;
    }

    @Override
    public final Object j(Object obj) {
        x4.a_2.d(obj);
        return BundleUpdater.checkForUpdates();
    }
}
