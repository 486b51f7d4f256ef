package cn.dalvovel.xbundleapp;

import android.view.View;

import kotlin.jvm.functions.Function0;

/**
 * Runs the given action on each click. kind only tells the screens that build it apart (3 the QR
 * login's secondary button, 19 a notice label, 21 a credential row); every kind runs the action.
 */
public final class RunnableClickListener implements View.OnClickListener {
    public final Function0 action;
    public final int kind;

    public RunnableClickListener(Function0 action, int kind) {
        this.action = action;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        this.action.invoke();
    }
}
