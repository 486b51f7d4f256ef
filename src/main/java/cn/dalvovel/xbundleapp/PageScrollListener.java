/*
 * Sets the top bar's collapsed state on each scroll: the vertical offset divided by the bar's
 * density must exceed 44, and counts as 0 unless the loaded host matches the current one. With
 * density 3, an offset of 150 collapses it and 132 does not.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class PageScrollListener implements View.OnScrollChangeListener {

    public final TopBarView topBar;

    public final PageActivity activity;

    public PageScrollListener(TopBarView topBar, PageActivity activity) {
        this.topBar = topBar;
        this.activity = activity;
    }

    @Override
    public final void onScrollChange(View view, int i, int i2, int i3, int i4) {
        // Collapses the top bar once the loaded page has scrolled past 44dp
        this.topBar.setCollapsed((Intrinsics.areEqual(this.activity.loadedHost, this.activity.host) ? (float) i2 : 0.0f) / this.topBar.density > 44.0f, true);
    }
}
