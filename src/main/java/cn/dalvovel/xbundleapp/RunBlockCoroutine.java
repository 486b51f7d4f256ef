/*
 * Wraps a no-argument callback as a coroutine body: i binds the same callback to a new
 * continuation, e chains i and j, and j calls $block.a() and returns its result unchanged.
 */
package cn.dalvovel.xbundleapp;

public final class RunBlockCoroutine extends E4.j_2 implements L4.p_2 {
    public final L4.a_2 $block;

    public RunBlockCoroutine(L4.a_2 callback, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.$block = callback;
    }

    @Override
    public final Object e(Object scope, Object continuation) {
        return ((RunBlockCoroutine) i((kotlin.coroutines.Continuation) continuation, scope)).j(x4.u_2.a);
    }

    @Override
    public final kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation continuation, Object value) {
        return new RunBlockCoroutine(this.$block, continuation);
    }

    @Override
    public final Object j(Object obj) {
        x4.a_2.d(obj);
        return this.$block.a();
    }
}
