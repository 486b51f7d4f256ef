/*
 * TextWatcher that, on each change, sets hintView's enabled state through
 * FormViewBuilder.setButtonEnabled and updates textView's count through
 * WidgetHelpers.setCountText. The before and after hooks do nothing.
 */
package cn.dalvovel.xbundleapp;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

public final class EmptyHintWatcher implements TextWatcher {
    public final FormViewBuilder builder;
    public final TextView hintView;
    public final TextView textView;

    public EmptyHintWatcher(FormViewBuilder formViewBuilder, TextView textView, TextView textView2) {
        this.builder = formViewBuilder;
        this.hintView = textView;
        this.textView = textView2;
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable editable) {
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Null text disables the view; otherwise it is enabled exactly when U4.r_2.J0 returns
        // false for the text.
        FormViewBuilder.setButtonEnabled(this.hintView, (charSequence == null || U4.r_2.J0(charSequence)) ^ true);
        WidgetHelpers.setCountText(this.textView, charSequence);
    }
}
