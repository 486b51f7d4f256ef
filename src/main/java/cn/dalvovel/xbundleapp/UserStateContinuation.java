/*
 * Coroutine body that calls BundleUpdater.switchMode with ChoiceMode.USER and returns its result.
 * e builds a fresh instance through i and runs j with x4.u_2.a; i ignores its Object argument and
 * keeps only the continuation.
 */
package cn.dalvovel.xbundleapp;

public final class UserStateContinuation extends E4.j_2 implements L4.p_2 {
    @Override // E4.j_2
    public final Object e(Object obj, Object obj2) {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) obj;
        return ((UserStateContinuation) i((kotlin.coroutines.Continuation) obj2, scope)).j(x4.u_2.a);
    }

    @Override // E4.j_2
    public final kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation continuation, Object obj) {
        return new UserStateContinuation(2, continuation);
    }

    @Override // E4.j_2
    public final Object j(Object obj) {
        x4.a_2.d(obj);
        com.google.gson.Gson serializer = BundleUpdater.serializer;
        return BundleUpdater.switchMode(ChoiceMode.USER);
    }

    public UserStateContinuation(int i, kotlin.coroutines.Continuation continuation) {
        super(i, continuation);
    }
}
