/*
 * Coroutine body that reads one entry, by key, from the client of a BundleInfo.
 */
package cn.dalvovel.xbundleapp;

public final class LoadKeyCoroutine extends E4.j_2 implements L4.p_2 {
    public final BundleInfo repository;
    public final String key;

    public LoadKeyCoroutine(BundleInfo bundleInfo, String key, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.repository = bundleInfo;
        this.key = key;
    }

    @Override
    public final Object e(Object scope, Object continuation) {
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) scope;
        // Each call builds a fresh instance through i and then starts it with the unit value, so
        // separate runs share no coroutine state.
        return ((LoadKeyCoroutine) i((kotlin.coroutines.Continuation) continuation, coroutineScope)).j(x4.u_2.a);
    }

    @Override
    public final kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation continuation, Object value) {
        // The value argument is ignored; only the repository, the key and the new continuation
        // carry over.
        return new LoadKeyCoroutine(this.repository, this.key, continuation);
    }

    @Override
    public final Object j(Object result) {
        x4.a_2.d(result);
        return this.repository.getClient().readEntry(this.key);
    }
}
