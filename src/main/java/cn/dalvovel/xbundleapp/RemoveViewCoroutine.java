/*
 * Detaches BundleNavigator.attachedView from its parent as a coroutine body, then clears the
 * field. i makes a copy bound to a new continuation and scope, and e creates that copy and runs
 * its j at once. Because removal failures are caught inside j, the field is set to null on every
 * path.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public final class RemoveViewCoroutine extends E4.j_2 implements L4.p_2 {
    public Object scope;
    public final BundleNavigator navigator;

    public RemoveViewCoroutine(BundleNavigator bundleActivity, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.navigator = bundleActivity;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        RemoveViewCoroutine removeViewCoroutine = (RemoveViewCoroutine) i((kotlin.coroutines.Continuation) obj2, (kotlinx.coroutines.CoroutineScope) obj);
        kotlin.Unit unit = x4.u_2.a;
        removeViewCoroutine.j(unit);
        return unit;
    }

    @Override
    public final kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation continuation, Object scope) {
        RemoveViewCoroutine removeViewCoroutine = new RemoveViewCoroutine(this.navigator, continuation);
        removeViewCoroutine.scope = scope;
        return removeViewCoroutine;
    }

    @Override
    public final Object j(Object obj) {
        BundleNavigator bundleActivity = this.navigator;
        x4.a_2.d(obj);
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) this.scope;
        try {
            View view = bundleActivity.attachedView;
            if (view != null) {
                ViewParent parent = view.getParent();
                ViewGroup viewGroup = null;
                // A view with no parent, or whose parent is not a ViewGroup, is left where it is.
                if (parent instanceof ViewGroup) {
                    viewGroup = (ViewGroup) parent;
                }
                if (viewGroup != null) {
                    viewGroup.removeView(view);
                }
            }
        } catch (Throwable th) {
            // The throwable is passed to x4.a_2.b and the return value is discarded, so errors
            // from removeView do not reach the caller.
            x4.a_2.b(th);
        }
        bundleActivity.attachedView = null;
        return x4.u_2.a;
    }
}
