/*
 * Installs the page fragment built from an IntentFactory host into the given container through a
 * fragment transaction. When the fragment is a FormPageFragment, it gets a NavDepthListener and is
 * told the current navigation stack depth at once. It then calls the activity's showPlaceholder
 * and posts a runnable on the container. keepHistory is passed to both the listener and
 * showPlaceholder.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;
import android.widget.FrameLayout;

import app.contentref.ComponentInstaller;
import app.form.FormPageFragment;
import app.intent.IntentFactory;
import com.formconfig.sdk.support.NavigationStack;

import java.util.ArrayList;

// 把解析出的页面 Fragment 装进 container；若是 FormPageFragment，再挂上导航深度监听。
public final class FragmentAttacher implements ComponentInstaller {
    public final XFormShellActivity activity;
    public final FrameLayout container;
    public final boolean keepHistory;

    public FragmentAttacher(XFormShellActivity activity, FrameLayout container, boolean keepHistory) {
        this.activity = activity;
        this.container = container;
        this.keepHistory = keepHistory;
    }

    @Override // app.contentref.ComponentInstaller
    public final void install(IntentFactory host) {
        XFormShellActivity activity;
        androidx.fragment.app.Fragment fragment = IntentFactory.createFragment(host, true, new ActivityAction2(activity = this.activity, 2), false);
        a0.T_2 fragmentManager = new a0.T_2(activity.getSupportFragmentManager());
        a0.a_2 transaction = new a0.a_2(fragmentManager);
        View container = this.container;
        transaction.i(container.getId(), fragment);
        transaction.e(true, true);
        FormPageFragment page;
        if (fragment instanceof FormPageFragment) {
            page = (FormPageFragment) fragment;
        } else {
            page = null;
        }
        boolean keepHistory = this.keepHistory;
        if (page != null) {
            NavDepthListener listener = new NavDepthListener(activity, keepHistory);
            page.setStackListener(listener);
            NavigationStack stack = page.navStack;
            if (stack != null) {
                // Reports the depth the stack already has, so the listener is in step before any
                // later push or pop.
                listener.onDepthChanged(stack.getEntries().size());
            }
        }
        activity.showPlaceholder(1, keepHistory);
        // Posting runs the runnable after the current message on the UI thread, after the work
        // queued above.
        container.post(new MultiRunnable(21, activity));
    }
}
