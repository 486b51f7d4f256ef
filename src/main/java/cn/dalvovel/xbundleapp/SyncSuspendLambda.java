/*
 * Wraps a one-argument block and a LoadResult so the block can run as a two-argument coroutine
 * body. e builds a fresh instance through i, bound to the given completion, and runs its j at
 * once. j then calls block.g(owner) a single time and returns Unit.
 */
package cn.dalvovel.xbundleapp;

public final class SyncSuspendLambda extends E4.j_2 implements L4.p_2 {
    public final L4.l_2 block;
    public final LoadResult owner;

    public SyncSuspendLambda(L4.l_2 block, LoadResult owner, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.block = block;
        this.owner = owner;
    }

    @Override
    public final Object e(Object scope, Object completion) {
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) scope;
        // Each call to e gets a new instance from i, so the only state carried between runs is
        // block and owner.
        SyncSuspendLambda lambda = (SyncSuspendLambda) i((kotlin.coroutines.Continuation) completion, coroutineScope);
        kotlin.Unit unit = x4.u_2.a;
        lambda.j(unit);
        return unit;
    }

    @Override
    public final kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation completion, Object value) {
        return new SyncSuspendLambda(this.block, this.owner, completion);
    }

    @Override
    public final Object j(Object result) {
        // The incoming result goes to x4.a_2.d before the block runs.
        x4.a_2.d(result);
        this.block.g(this.owner);
        return x4.u_2.a;
    }
}
