package cn.dalvovel.xbundleapp;

import android.app.Activity;

/** The home screen's pages, opened by name from other screens (the template installer's "widgets"). */
public final class AppServices {
    public static final AppServices INSTANCE = new AppServices();

    private AppServices() {
    }

    /** The home screen on the page named page; see AppKit.navigate. */
    public static void openPage(AppServices self, Activity activity, String page, int defaults) {
        AppKit.navigate(AppKit.navigator, activity, page, defaults);
    }
}
