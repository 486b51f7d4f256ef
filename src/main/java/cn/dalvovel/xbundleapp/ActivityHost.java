package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.view.View;

/**
 * Hosts a bundle's action flow on a screen that is not one of the bundle's own pages (a dashboard
 * card's edit or widget actions): the flow's navigation and dialogs go to that screen's activity.
 * currentTitle names the item the flow runs for.
 */
public final class ActivityHost implements HostContext, PageScope {
    public final Activity activity;
    public final BundleInfo bundle;
    public String currentTitle;
    private BundleNavigator navigator;

    public ActivityHost(Activity activity, BundleInfo bundle) {
        this.activity = activity;
        this.bundle = bundle;
    }

    @Override
    public BundleInfo getSettings() {
        return this.bundle;
    }

    /** The navigator of this host, made on first use. */
    @Override
    public synchronized BundleNavigator openSession() {
        if (this.navigator == null) {
            this.navigator = (BundleNavigator) new ViewFactory(this, 0).invoke();
        }
        return this.navigator;
    }

    @Override
    public boolean isReady() {
        return !this.activity.isFinishing() && !this.activity.isDestroyed();
    }

    /** The activity while it is alive, else null. */
    @Override
    public Activity getActivity() {
        return isReady() ? this.activity : null;
    }

    @Override
    public boolean isVisible() {
        View decor = this.activity.getWindow() != null ? this.activity.getWindow().peekDecorView() : null;
        return isReady() && decor != null && decor.isShown();
    }
}
