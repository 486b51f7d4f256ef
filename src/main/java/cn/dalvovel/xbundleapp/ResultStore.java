package cn.dalvovel.xbundleapp;

import android.content.Context;

/**
 * A host a dialog form of an action flow can be opened from (every PageScope): FormHostActivity
 * gets it through XFormLauncher.resultStores, and the form's data sources and menu work in its
 * bundle. A dismissed host opens no form.
 */
public interface ResultStore extends HostContext {
    /** The host's bundle, or null while it has none. */
    default ValueEntry currentEntry() {
        BundleInfo bundle = getSettings();
        return bundle != null ? new ValueEntry(bundle.bundleId) : null;
    }

    default boolean isDismissed() {
        return !isReady();
    }

    /** The context the form activity starts from: the host's activity while it is alive. */
    default Context hostContext() {
        return getActivity();
    }
}
