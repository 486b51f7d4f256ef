/*
 * Turns an action object into a View click listener: onClick invokes the action, and kind decides
 * whether a null action is tolerated.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;

public final class ClickAction implements View.OnClickListener {
    public final int kind;

    public final L4.a_2 action;

    public ClickAction(L4.a_2 callback, int i) {
        this.kind = i;
        this.action = callback;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            // Kind 0 checks for null first, so a click with no action does nothing. Other kinds
            // call the action without that check.
            case 0:
                L4.a_2 callback2 = this.action;
                if (callback2 != null) {
                    callback2.a();
                    break;
                }
                break;
            default:
                this.action.a();
                break;
        }
    }
}
