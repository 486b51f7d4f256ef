package cn.dalvovel.xbundleapp;

/**
 * Coroutine body that ignores its scope and returns what $producer yields.
 */
public final class EmitCoroutine extends E4.j_2 implements L4.p_2 {
    public final L4.a_2 $producer;

    public EmitCoroutine(L4.a_2 producer, C4.d_2 continuation) {
        super(2, continuation);
        this.$producer = producer;
    }

    @Override
    public final Object e(Object scope, Object continuation) {
        X4.y_2 coroutineScope = (X4.y_2) scope;
        return ((EmitCoroutine) i((C4.d_2) continuation, coroutineScope)).j(x4.u_2.a);
    }

    @Override
    public final C4.d_2 i(C4.d_2 continuation, Object value) {
        // A fresh instance per call keeps each run's state separate.
        return new EmitCoroutine(this.$producer, continuation);
    }

    @Override
    public final Object j(Object result) {
        x4.a_2.d(result);
        return this.$producer.a();
    }
}
