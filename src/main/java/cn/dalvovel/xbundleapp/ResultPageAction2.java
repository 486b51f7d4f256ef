/*
 * A Function0 that asks the XForResultPageActivity to render the stored NavRequest with the stored
 * refresh flag, then returns Unit. caseIndex is stored but does not affect invoke.
 */
package cn.dalvovel.xbundleapp;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ResultPageAction2 implements Function0 {
    public final int caseIndex;
    public final XForResultPageActivity activity;
    public final NavRequest page;
    public final boolean refresh;

    public ResultPageAction2(XForResultPageActivity context, NavRequest page, boolean refresh, int i) {
        this.caseIndex = i;
        this.activity = context;
        this.page = page;
        this.refresh = refresh;
    }

    @Override
    public final Object invoke() {
        this.activity.renderPage(this.page, this.refresh);
        return Unit.INSTANCE;
    }
}
