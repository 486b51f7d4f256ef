package cn.dalvovel.xbundleapp;

import android.content.Intent;

/**
 * The share entry of a web page's menu sheet: hands the page's link (numable://bundle/page...)
 * to the system share sheet. The theme flag is the sheet's; kind 2 is the only kind built.
 */
public final class ThemedMenuAction implements L4.a_2 {
    public final PageActivity activity;
    public final boolean dark;
    public final int kind;

    public ThemedMenuAction(PageActivity activity, boolean dark, int kind) {
        this.activity = activity;
        this.dark = dark;
        this.kind = kind;
    }

    @Override
    public final Object a() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, activity.buildPageUrl());
        activity.startActivity(Intent.createChooser(share, StringResources.getString(activity, "menu.share")));
        return kotlin.Unit.INSTANCE;
    }
}
