package cn.dalvovel.xbundleapp;

/**
 * Holds no state: each launch builds a fresh instance, calls
 * BundleUpdater.switchMode(ChoiceMode.USER) and returns its result.
 */
public final class UserStateContinuation extends E4.j_2 implements L4.p_2 {
    @Override // E4.j_2
    public final Object e(Object obj, Object obj2) {
        X4.y_2 scope = (X4.y_2) obj;
        return ((UserStateContinuation) i((C4.d_2) obj2, scope)).j(x4.u_2.a);
    }

    @Override // E4.j_2
    public final C4.d_2 i(C4.d_2 continuation, Object obj) {
        return new UserStateContinuation(2, continuation);
    }

    @Override // E4.j_2
    public final Object j(Object obj) {
        x4.a_2.d(obj);
        r3.n_2 serializer = BundleUpdater.serializer;
        return BundleUpdater.switchMode(ChoiceMode.USER);
    }

    public UserStateContinuation(int i, C4.d_2 continuation) {
        super(i, continuation);
    }
}
