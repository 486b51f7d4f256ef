package cn.dalvovel.xbundleapp;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Closes the sheet a FormViewBuilder fills: kind 2 is its cancel button (sync credential
 * confirm), kind 3 the "OK" button of the wish result page.
 */
public final class XhAction implements View.OnClickListener, Function0<Unit> {
    public final FormViewBuilder host;
    public final int kind;

    public XhAction(FormViewBuilder host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public final Unit invoke() {
        this.host.palette.dismiss();
        return Unit.INSTANCE;
    }

    @Override
    public final void onClick(View view) {
        invoke();
    }
}
