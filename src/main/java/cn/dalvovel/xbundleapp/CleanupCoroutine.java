/*
 * Reloads BundleRegistry when run: i builds a fresh instance on the given continuation with arity
 * 2, e creates one through i and calls its j at once, and j calls BundleRegistry.reload.
 */
package cn.dalvovel.xbundleapp;

public final class CleanupCoroutine extends E4.j_2 implements L4.p_2 {

    public CleanupCoroutine(int arity, kotlin.coroutines.Continuation completion) {
        super(arity, completion);
    }

    @Override
    public final kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation continuation, Object obj) {
        return new CleanupCoroutine(2, continuation);
    }

    @Override
    public final Object j(Object obj) {
        x4.a_2.d(obj);
        com.google.gson.Gson gson = BundleRegistry.gson;
        BundleRegistry.reload();
        return x4.u_2.a;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) obj;
        CleanupCoroutine coroutine = (CleanupCoroutine) i((kotlin.coroutines.Continuation) obj2, scope);
        kotlin.Unit unit = x4.u_2.a;
        // e discards what j returns and yields x4.u_2.a itself.
        coroutine.j(unit);
        return unit;
    }
}
