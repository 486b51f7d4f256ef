package cn.dalvovel.xbundleapp;

public final class CleanupCoroutine extends E4.j_2 implements L4.p_2 {

    public CleanupCoroutine(int arity, C4.d_2 completion) {
        super(arity, completion);
    }

    @Override
    public final C4.d_2 i(C4.d_2 continuation, Object obj) {
        return new CleanupCoroutine(2, continuation);
    }

    /**
     * Reloads the registry synchronously and returns Unit.
     */
    @Override
    public final Object j(Object obj) {
        x4.a_2.d(obj);
        r3.n_2 gson = BundleRegistry.gson;
        BundleRegistry.reload();
        return x4.u_2.a;
    }

    /**
     * Creates a fresh instance and calls j directly, so the reload is done before e returns.
     */
    @Override
    public final Object e(Object obj, Object obj2) {
        X4.y_2 scope = (X4.y_2) obj;
        CleanupCoroutine coroutine = (CleanupCoroutine) i((C4.d_2) obj2, scope);
        x4.u_2 unit = x4.u_2.a;
        coroutine.j(unit);
        return unit;
    }
}
