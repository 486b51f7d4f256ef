package cn.dalvovel.xbundleapp;

import android.content.Context;

/**
 * A view an XPage refreshes on the intervals it was registered with.
 */
public interface RefreshableView {
    Context getContext();

    void refresh();
}
