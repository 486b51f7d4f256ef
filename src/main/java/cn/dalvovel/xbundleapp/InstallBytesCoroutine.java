/*
 * Coroutine body that passes the captured activity and byte array to
 * ShareBundles.INSTANCE.inspectBundle and returns its result. e builds a fresh copy bound to the
 * given continuation through i, then runs that copy with the unit value.
 */
package cn.dalvovel.xbundleapp;

public final class InstallBytesCoroutine extends E4.j_2 implements L4.p_2 {
    public final InstallActivity activity;
    public final byte[] data;

    public InstallBytesCoroutine(InstallActivity activity, byte[] data, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.data = data;
    }

    @Override
    public Object e(Object p1, Object p2) {
        // The scope argument is ignored by i; only the continuation is kept.
        return ((InstallBytesCoroutine) i((kotlin.coroutines.Continuation) p2, (kotlinx.coroutines.CoroutineScope) p1)).j(x4.u_2.a);
    }

    @Override
    public kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation continuation, Object obj) {
        // The new instance shares the same activity and array object; nothing is copied.
        InstallBytesCoroutine installBytesCoroutine = new InstallBytesCoroutine(this.activity, this.data, continuation);
        return installBytesCoroutine;
    }

    @Override
    public Object j(Object obj) {
        x4.a_2.d(obj);
        InstallActivity activity = this.activity;
        byte[] data = this.data;
        return ShareBundles.INSTANCE.inspectBundle(activity, data);
    }
}
