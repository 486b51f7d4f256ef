package cn.dalvovel.xbundleapp;

import android.view.View;

/**
 * The callbacks of a page opened for a result, picked by kind: 0 forgets the closed menu overlay,
 * 3 goes back, 5 (a tap on the status bar mask) scrolls the page to its top, 7 ends the card
 * dismissal with a finish without animation, and the other kinds (1, 2, 4, 6) close the page.
 */
public final class ResultPageAction implements L4.a_2 {
    public final XForResultPageActivity activity;
    public final int kind;

    public ResultPageAction(XForResultPageActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object a() {
        XForResultPageActivity activity = this.activity;
        switch (kind) {
            case 0:
                activity.backView = null;
                break;
            case 3:
                activity.onBackPressed();
                break;
            case 5: {
                View page = activity.pageSession != null ? (View) activity.pageSession.navigator
                        : activity.fallbackPage != null ? activity.fallbackPage.webView : null;
                if (page != null) {
                    page.scrollTo(0, 0);
                }
                break;
            }
            case 7:
                XForResultPageActivity.finishNoAnimation(activity);
                break;
            default:
                activity.finish();
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
