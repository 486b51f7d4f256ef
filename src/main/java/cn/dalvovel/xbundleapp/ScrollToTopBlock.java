/*
 * Coroutine block that scrolls the page's navigator view to (0, 0). e builds a fresh instance
 * through i, bound to the given continuation, and runs j on it with x4.u_2.a, so every launch
 * starts from new state.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;

public final class ScrollToTopBlock extends E4.j_2 implements L4.p_2 {
    public final XPage $this_scrollToTop;

    public ScrollToTopBlock(XPage xPage, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.$this_scrollToTop = xPage;
    }

    @Override
    public final kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation continuation, Object obj) {
        return new ScrollToTopBlock(this.$this_scrollToTop, continuation);
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) obj;
        return ((ScrollToTopBlock) i((kotlin.coroutines.Continuation) obj2, coroutineScope)).j(x4.u_2.a);
    }

    @Override
    public final Object j(Object obj) {
        x4.a_2.d(obj);
        View view = this.$this_scrollToTop.navigator;
        if (view != null) {
            view.scrollTo(0, 0);
            return x4.u_2.a;
        }
        // If there is no navigator view, nothing is scrolled and null is returned instead of
        // x4.u_2.a.
        return null;
    }
}
