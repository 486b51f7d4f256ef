/*
 * A coroutine body that, once started, returns whatever its producer gives. e builds a fresh
 * instance through i with the given continuation and runs j with a unit value. j checks the
 * incoming result with x4.a_2.d before calling the producer.
 */
package cn.dalvovel.xbundleapp;

public final class EmitCoroutine extends E4.j_2 implements L4.p_2 {
    public final L4.a_2 $producer;

    public EmitCoroutine(L4.a_2 producer, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.$producer = producer;
    }

    @Override
    public final Object e(Object scope, Object continuation) {
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) scope;
        return ((EmitCoroutine) i((kotlin.coroutines.Continuation) continuation, coroutineScope)).j(x4.u_2.a);
    }

    @Override
    public final kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation continuation, Object value) {
        // The value argument is ignored. Each new instance only carries the same producer and the
        // new continuation.
        return new EmitCoroutine(this.$producer, continuation);
    }

    @Override
    public final Object j(Object result) {
        x4.a_2.d(result);
        return this.$producer.a();
    }
}
