/*
 * Routes a view click to one of several owners chosen by mode: 0 steps a tree picker back one
 * level, 1 clears an edit field, 2 forwards the click to the owner's u, and 3 flips a text field
 * between masked and plain display. The owner is stored as Object and cast in each case, so the
 * mode given to the constructor must match the owner's type or the click throws
 * ClassCastException.
 */
package app.ui;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

public final class ClickHandler implements View.OnClickListener{

    public final int mode;
    /**
     * Cast per mode in onClick, so its runtime type has to fit the mode passed alongside it.
     */
    public final Object owner;

    public ClickHandler(final int mode, final Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.mode) {
            case 0: {
                // Steps one level back up the tree
                final TreePickerController treePickerController = (TreePickerController) this.owner;
                // The click is ignored while loading, when no path is recorded, or when one
                // history entry or none remains, so the top level is never popped.
                if (treePickerController.loading) {
                    break;
                }
                if (treePickerController.path.isEmpty()) {
                    break;
                }
                if (treePickerController.history.size() <= 1) {
                    break;
                }
                // history and path are trimmed together so the two lists keep the same depth;
                // roots then takes the level history now ends on, with y4.s_2.a used when that
                // lookup yields null, and render redraws from it.
                treePickerController.history.remove(y4.l_2.U((List) treePickerController.history));
                treePickerController.path.remove(y4.l_2.U((List) treePickerController.path));
                final List lastLevel = (List) y4.k_2.u0((List) treePickerController.history);
                treePickerController.roots = ((lastLevel == null) ? y4.s_2.a : lastLevel);
                treePickerController.render();
                break;
            }

            case 1: {
                final U2.c_2 delegate = (U2.c_2) this.owner;
                final EditText editText = delegate.i;
                if (editText != null) {
                    final Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    // q runs only when the field exists, and only after the text is cleared.
                    delegate.q();
                    break;
                }
                break;
            }

            case 2: {
                ((U2.i) this.owner).u();
                break;
            }

            case 3: {
                // Toggles password visibility while keeping the cursor position
                final U2.u_2 toggle = (U2.u_2) this.owner;
                final TextView field = toggle.f;
                if (field != null) {
                    // The selection end is read before the transformation is swapped and set again
                    // afterwards; getSelectionEnd gives -1 when there is no selection, which the
                    // check below skips.
                    final int selectionEnd = field.getSelectionEnd();
                    final TextView current = toggle.f;
                    if (current != null && current.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        toggle.f.setTransformationMethod(null);
                    }
                    else {
                        toggle.f.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (selectionEnd >= 0) {
                        toggle.f.setSelection(selectionEnd);
                    }
                    toggle.q();
                }
                break;
            }

            default: {
                ((com.google.android.material.datepicker.MaterialDatePicker) this.owner).getSelection();
                throw null;
            }
        }
    }
}
