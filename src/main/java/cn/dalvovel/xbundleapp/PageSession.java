package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Hosts a bundle's action flow for one of its web pages: the flow's navigation and dialogs go to
 * the page's activity. onClose closes the page; onResponse, when given, hands a response map back
 * to the page. As the page's user activation for external opens, it keeps the time of the last
 * link the user tapped on the page.
 */
public final class PageSession implements PageScope, Playback {
    public final BundleInfo bundle;
    public final Activity activity;
    public final Function0 onClose;
    public final Function1 onResponse;
    private BundleNavigator navigator;
    private long lastTap;

    public PageSession(BundleInfo bundle, Activity activity, Function0 onClose, Function1 onResponse) {
        this.bundle = bundle;
        this.activity = activity;
        this.onClose = onClose;
        this.onResponse = onResponse;
    }

    @Override
    public BundleInfo getSettings() {
        return this.bundle;
    }

    /** The navigator of this session, made on first use. */
    @Override
    public synchronized BundleNavigator openSession() {
        if (this.navigator == null) {
            this.navigator = (BundleNavigator) new ProviderFactory(this, 0).invoke();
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

    /** The elapsedRealtime of the last tapped link, 0 before any. */
    @Override
    public long getPosition() {
        return this.lastTap;
    }

    /** Only a recent tap counts: no activation lasts beyond it. */
    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void seekTo(long position) {
        this.lastTap = position;
    }
}
