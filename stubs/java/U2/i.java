// Stands in for material's dropdown end-icon delegate (package-private there) under its shrunk name U2.i: l = the field has focus, m = the dropdown was just dismissed, u = show or hide the dropdown, t = mark the icon open or closed, q = refresh; hands on to the real TextInputLayout and AutoCompleteTextView.
package U2;

import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import com.google.android.material.textfield.TextInputLayout;

public class i {
    public final TextInputLayout layout;
    public boolean l;
    public boolean m;

    public i(TextInputLayout layout) {
        this.layout = layout;
    }

    public final void u() {
        EditText field = layout.getEditText();
        if (!(field instanceof AutoCompleteTextView)) {
            return;
        }
        AutoCompleteTextView dropdown = (AutoCompleteTextView) field;
        if (dropdown.isPopupShowing()) {
            dropdown.dismissDropDown();
            t(false);
        } else {
            dropdown.requestFocus();
            dropdown.showDropDown();
            t(true);
        }
    }

    public final void t(boolean open) {
        layout.setEndIconActivated(open);
    }

    public final void q() {
        layout.refreshEndIconDrawableState();
    }
}
