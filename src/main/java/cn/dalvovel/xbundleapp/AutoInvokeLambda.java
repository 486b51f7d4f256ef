/*
 * Coroutine body that, when run, switches BundleUpdater to AUTO mode. e builds a new instance
 * through i and runs its body j at once, returning Unit.
 */
package cn.dalvovel.xbundleapp;

public final class AutoInvokeLambda extends E4.j_2 implements L4.p_2 {

    public AutoInvokeLambda(int arity, kotlin.coroutines.Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) obj;
        AutoInvokeLambda lambda2 = (AutoInvokeLambda) i((kotlin.coroutines.Continuation) obj2, scope);
        kotlin.Unit unit = x4.u_2.a;
        lambda2.j(unit);
        return unit;
    }

    @Override
    public final kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation continuation, Object obj) {
        // Each invocation gets a new instance bound to the given continuation; the scope argument
        // is not kept.
        return new AutoInvokeLambda(2, continuation);
    }

    @Override
    public final Object j(Object obj) {
        x4.a_2.d(obj);
        // Updates in AUTO mode only while automatic updates are on; otherwise nothing changes.
        if (BundleUpdater.isActive()) {
            BundleUpdater.switchMode(ChoiceMode.AUTO);
        }
        return x4.u_2.a;
    }
}
