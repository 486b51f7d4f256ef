/*
 * Coroutine body that reads a key from the held x4.k_2 and sets suppressEvents on the matching
 * FocusableView in the page's inputFields map. e makes a fresh copy bound to the given
 * continuation through i and then runs j with x4.u_2.a.
 */
package cn.dalvovel.xbundleapp;

/** Suspend block that turns off focus events on the page field named by the held key. */
public final class SuppressFocusLambda extends E4.j_2 implements L4.p_2 {
    public final XPage host;
    public final x4.k_2 target;

    public SuppressFocusLambda(x4.k_2 suspendResult, XPage xPage, kotlin.coroutines.Continuation c) {
        super(2, c);
        target = suspendResult;
        host = xPage;
    }

    @Override
    public final Object e(Object coroutineScope, Object continuation) {
        return ((SuppressFocusLambda) i((kotlin.coroutines.Continuation) continuation, (kotlinx.coroutines.CoroutineScope) coroutineScope)).j(x4.u_2.a);
    }

    @Override
    public final kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation continuation, Object coroutineScope) {
        return new SuppressFocusLambda(target, host, continuation);
    }

    @Override
    public final Object j(Object result) {
        x4.a_2.d(result);
        String str = (String) target.a;
        if (str != null) {
            FocusableView editText = (FocusableView) host.inputFields.get(str);
            if (editText != null) {
                editText.suppressEvents = true;
            }
            // A missing field still yields x4.u_2.a; only a null key returns null.
            return x4.u_2.a;
        }
        return null;
    }
}
