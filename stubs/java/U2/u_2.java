// Stands in for material's password-toggle end-icon delegate (package-private there) under its shrunk name U2.u_2: f = the edit field, q = refresh the icon; hands on to the real TextInputLayout.
package U2;

import android.widget.EditText;
import com.google.android.material.textfield.TextInputLayout;

public class u_2 {
    public final TextInputLayout layout;
    public EditText f;

    public u_2(TextInputLayout layout) {
        this.layout = layout;
        this.f = layout.getEditText();
    }

    public final void q() {
        layout.refreshEndIconDrawableState();
    }
}
