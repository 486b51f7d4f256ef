/*
 * A two-argument coroutine body that fetches metadata for one bundle. e builds a fresh copy
 * through i and runs its j, which returns BundleUpdater.fetchBundleMeta for the stored bundle id.
 */
package cn.dalvovel.xbundleapp;

public final class RefreshCoroutine2 extends E4.j_2 implements L4.p_2 {

    public final BundleInfo info;

    public RefreshCoroutine2(BundleInfo info, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.info = info;
    }

    @Override
    public Object e(Object scope, Object completion) {
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) scope;
        // Each invocation runs on a new instance bound to the given completion, not on this one.
        Object result = ((RefreshCoroutine2) i((kotlin.coroutines.Continuation) completion, coroutineScope)).j(x4.u_2.a);
        return result;
    }

    @Override
    public final kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation completion, Object value) {
        // The value argument is ignored; only the bundle info and completion carry over.
        return new RefreshCoroutine2(this.info, completion);
    }

    @Override
    public final Object j(Object result) {
        x4.a_2.d(result);
        // The fetch result is returned as-is as the coroutine's result.
        return BundleUpdater.fetchBundleMeta(this.info.bundleId);
    }

}
