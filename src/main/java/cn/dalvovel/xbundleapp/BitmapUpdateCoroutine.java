/*
 * Coroutine body that passes source.bitmap to owner.g when run. e builds a new instance bound to
 * the continuation argument through i, then runs that copy's j with Unit and returns Unit.
 */
package cn.dalvovel.xbundleapp;

import android.graphics.Bitmap;

public final class BitmapUpdateCoroutine extends E4.j_2 implements L4.p_2 {
    public final L4.l_2 owner;
    public final RenderedCard source;

    public BitmapUpdateCoroutine(L4.l_2 function1, RenderedCard renderedCard, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.owner = function1;
        this.source = renderedCard;
    }

    @Override
    public final Object e(Object p1, Object p2) {
        // i takes the continuation first, so p2 is the continuation here; i never reads p1.
        BitmapUpdateCoroutine coroutine = (BitmapUpdateCoroutine) i((kotlin.coroutines.Continuation) p2, p1);
        kotlin.Unit unit = x4.u_2.a;
        coroutine.j(unit);
        return unit;
    }

    @Override
    public final kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation continuation, Object obj) {
        return new BitmapUpdateCoroutine(owner, source, continuation);
    }

    @Override
    public final Object j(Object obj) {
        x4.a_2.d(obj);
        Bitmap bitmap = this.source.bitmap;
        this.owner.g(bitmap);
        return x4.u_2.a;
    }
}
