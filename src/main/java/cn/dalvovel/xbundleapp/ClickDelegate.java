/*
 * Routes a view click to a stored callback: kind 0 casts it to PanelDismissAction and any other
 * kind to DispatchAction, so the callback's type must match the kind given.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ClickDelegate implements View.OnClickListener {
    public final int kind;
    public final Function0 action;

    public ClickDelegate(Function0 callback, int i) {
        this.kind = i;
        this.action = callback;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((PanelDismissAction) this.action).invoke();
                break;
            default:
                ((DispatchAction) this.action).invoke();
                break;
        }
    }
}
