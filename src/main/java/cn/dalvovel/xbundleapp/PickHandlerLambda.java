/*
 * Coroutine body which, when run, asks the owning page's navigator to render the target node with
 * that page's engine and the engine's source resolver. e builds a fresh instance through i for the
 * given continuation and runs it at once. When the page has no navigator, it returns null and
 * renders nothing.
 */
package cn.dalvovel.xbundleapp;

public final class PickHandlerLambda extends E4.j_2 implements L4.p_2 {
    public final XPage owner;
    public final ResourceNode target;

    public PickHandlerLambda(XPage page, ResourceNode node, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.owner = page;
        this.target = node;
    }

    @Override
    public final Object e(Object scope, Object continuation) {
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) scope;
        return ((PickHandlerLambda) i((kotlin.coroutines.Continuation) continuation, coroutineScope)).j(x4.u_2.a);
    }

    @Override
    public final kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation continuation, Object value) {
        return new PickHandlerLambda(this.owner, this.target, continuation);
    }

    @Override
    public final Object j(Object result) {
        x4.a_2.d(result);
        XPage xPage = this.owner;
        XbPageScrollView navigator = xPage.navigator;
        if (navigator == null) {
            return null;
        }
        navigator.render(target, xPage.getEngine(), this.owner, xPage.getEngine().getSourceResolver());
        return x4.u_2.a;
    }
}
