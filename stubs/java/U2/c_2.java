// Stands in for material's clear-text end-icon delegate (package-private there) under its shrunk name U2.c_2: i = the edit field, u = whether the clear icon should show, t = show or hide it, q = refresh; hands on to the real TextInputLayout.
package U2;

import android.widget.EditText;
import com.google.android.material.textfield.TextInputLayout;

public class c_2 {
    public final TextInputLayout layout;
    public EditText i;

    public c_2(TextInputLayout layout) {
        this.layout = layout;
        this.i = layout.getEditText();
    }

    /** The clear icon shows while the field has focus and holds text. */
    public final boolean u() {
        return i != null && i.hasFocus() && i.getText() != null && i.getText().length() > 0;
    }

    public final void t(boolean visible) {
        layout.setEndIconVisible(visible);
    }

    public final void q() {
        t(u());
    }
}
