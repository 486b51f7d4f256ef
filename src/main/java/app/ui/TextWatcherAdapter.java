/*
 * Adapts a single callback to TextWatcher: after each edit the listener receives the whole current
 * text as a String, while the two in-progress callbacks do nothing.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import kotlin.jvm.functions.Function1;

public final class TextWatcherAdapter implements TextWatcher {

    public final Function1 listener;

    public TextWatcherAdapter(Function1 function1) {
        this.listener = function1;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        String string;
        Function1 function1 = this.listener;
        // A null Editable, or a null toString result, becomes an empty string, so the listener
        // never sees null.
        if (editable == null || (string = editable.toString()) == null) {
            string = "";
        }
        function1.invoke(string);
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
