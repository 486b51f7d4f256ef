/*
 * e builds a fresh instance through i, carrying holder and request into it, and runs j on that
 * copy with x4.u_2.a.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;

/**
 * Resolves a share link for the item with DashImageCache.getCached and the holder's activity, and
 * returns the result unchanged.
 */
public final class LaunchTask extends E4.j_2 implements L4.p_2 {
    public final ZoomPreviewController holder;
    public final DashItem request;

    public LaunchTask(ZoomPreviewController zoomPreviewController, DashItem dashItem, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.holder = zoomPreviewController;
        this.request = dashItem;
    }

    /**
     * The scope argument is handed to i, which does not keep it, so each run depends only on
     * holder and request.
     */
    @Override
    public final Object e(Object obj, Object obj2) {
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) obj;
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) obj2;
        return ((LaunchTask) i(continuation, coroutineScope)).j(x4.u_2.a);
    }

    @Override
    public final kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation continuation, Object obj) {
        return new LaunchTask(this.holder, this.request, continuation);
    }

    @Override
    public final Object j(Object obj) {
        x4.a_2.d(obj);
        DashImageCache shareLinks = DashImageCache.INSTANCE;
        Activity activity = this.holder.activity;
        DashItem dashItem = this.request;
        // The body has no suspension point; the lookup runs directly on whichever dispatcher
        // started the coroutine.
        return DashImageCache.getCached(activity, dashItem.ref, dashItem.params);
    }
}
