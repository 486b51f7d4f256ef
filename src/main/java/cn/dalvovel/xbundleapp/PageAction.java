/*
 * Runs one of two bundle actions for a page, chosen by kind. Kind 0 opens "bug" feedback aimed at
 * the bundle's parsed target, and any other kind calls ThemeColors.onBundleAction. a() returns the
 * Unit value in both cases.
 */
package cn.dalvovel.xbundleapp;

public final class PageAction implements L4.a_2 {
    public final PageActivity activity;
    public final BundleInfo item;
    public final int kind;

    public PageAction(PageActivity pageActivity, BundleInfo bundleInfo, int i) {
        this.kind = i;
        this.activity = pageActivity;
        this.item = bundleInfo;
    }

    @Override
    public final Object a() {
        kotlin.Unit unit = x4.u_2.a;
        BundleInfo bundleInfo = this.item;
        PageActivity pageActivity = this.activity;
        switch (this.kind) {
            case 0:
                AppHelper.openFeedback(pageActivity, "bug", FeedbackTarget.parseTarget(bundleInfo.bundleId, null), null, 16);
                return unit;
            default:
                ThemeColors.onBundleAction(pageActivity, bundleInfo);
                return unit;
        }
    }
}
