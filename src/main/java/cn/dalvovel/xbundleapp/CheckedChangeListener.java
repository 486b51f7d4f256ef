/*
 * Adapts a SwitchLambda to a compound button's checked-change callback, passing each new checked
 * state to it as a boxed Boolean.
 */
package cn.dalvovel.xbundleapp;

import android.widget.CompoundButton;

import app.ui.SwitchLambda;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final SwitchLambda callback;

    public CheckedChangeListener(SwitchLambda callback) {
        this.callback = callback;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        this.callback.invoke(Boolean.valueOf(z));
    }
}
