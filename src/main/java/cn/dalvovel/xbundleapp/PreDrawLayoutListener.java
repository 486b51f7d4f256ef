/*
 * Defers a panel layout to just before the next draw. It holds the density, two ints, two panel
 * refs, four containers, a scroll view and the host frame, and passes them all in one call to
 * AppHelper.layoutPanels.
 */
package cn.dalvovel.xbundleapp;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public final class PreDrawLayoutListener implements ViewTreeObserver.OnPreDrawListener {
    public final int firstValue;
    public final M4.p_2 firstPanel;
    public final LinearLayout containerA;
    public final LinearLayout containerB;
    public final LinearLayout containerC;
    public final LinearLayout containerD;
    public final float density;
    public final ScrollView scrollView;
    public final int secondValue;
    public final M4.p_2 secondPanel;
    public final HostFrameLayout state;

    /**
     * The parameter order, with density first and the scroll view and host last, differs from the
     * field order; the values are stored unchanged.
     */
    public PreDrawLayoutListener(float f, int i, int i2, M4.p_2 intRef, M4.p_2 intRef2, LinearLayout linearLayout, LinearLayout linearLayout2, LinearLayout linearLayout3, LinearLayout linearLayout4, ScrollView scrollView, HostFrameLayout hostFrameLayout) {
        this.scrollView = scrollView;
        this.state = hostFrameLayout;
        this.firstValue = i;
        this.secondValue = i2;
        this.firstPanel = intRef;
        this.secondPanel = intRef2;
        this.containerA = linearLayout;
        this.containerB = linearLayout2;
        this.containerC = linearLayout3;
        this.containerD = linearLayout4;
        this.density = f;
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public final boolean onPreDraw() {
        // Unregistering first makes this run once. The listener must have been added to the scroll
        // view's own observer for this removal to take effect.
        this.scrollView.getViewTreeObserver().removeOnPreDrawListener(this);
        AppHelper.layoutPanels(this.density, this.firstValue, this.secondValue, this.firstPanel, this.secondPanel, this.containerA, this.containerB, this.containerC, this.containerD, this.scrollView, this.state);
        // Returning true lets the pending draw go ahead.
        return true;
    }
}
