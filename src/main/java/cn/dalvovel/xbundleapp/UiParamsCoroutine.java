/*
 * Coroutine body that maps the params' type through ErrorDisplay.fromType and passes the result to
 * ExpiryBase.performHaptic. e builds a fresh copy for the continuation, runs it, and returns Unit.
 */
package cn.dalvovel.xbundleapp;

public final class UiParamsCoroutine extends E4.j_2 implements L4.p_2 {
    public final UIStringParams params;

    public UiParamsCoroutine(UIStringParams params, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.params = params;
    }

    @Override
    public Object e(Object p1, Object p2) {
        UiParamsCoroutine coroutine = (UiParamsCoroutine) i((kotlin.coroutines.Continuation) p2, (kotlinx.coroutines.CoroutineScope) p1);
        kotlin.Unit unit = x4.u_2.a;
        coroutine.j(unit);
        return unit;
    }

    @Override
    public kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation continuation, Object obj) {
        return new UiParamsCoroutine(params, continuation);
    }

    @Override
    public Object j(Object obj) {
        x4.a_2.d(obj);
        UIStringParams params = this.params;
        // With null params the type stays null, and null is still passed to fromType.
        String type = null;
        if (params != null) {
            type = params.getType();
        }
        ExpiryBase.performHaptic(ErrorDisplay.fromType(type));
        return x4.u_2.a;
    }

}
