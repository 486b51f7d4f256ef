package cn.dalvovel.xbundleapp;

import android.app.Activity;

/**
 * The page a dialog form of an action flow was opened from, handed to FormHostActivity through
 * XFormLauncher.resultStores: the form's data sources and its menu work in that page's bundle.
 */
public final class ResultStore implements HostContext {
    public final HostContext host;

    public ResultStore(HostContext host) {
        this.host = host;
    }

    /** The host page's bundle, or null while it has none. */
    public final ValueEntry currentEntry() {
        BundleInfo bundle = host.getSettings();
        return bundle != null ? new ValueEntry(bundle.bundleId) : null;
    }

    @Override
    public BundleInfo getSettings() {
        return host.getSettings();
    }

    @Override
    public BundleNavigator openSession() {
        return host.openSession();
    }

    @Override
    public boolean isReady() {
        return host.isReady();
    }

    @Override
    public Activity getActivity() {
        return host.getActivity();
    }

    @Override
    public boolean isVisible() {
        return host.isVisible();
    }
}
