/*
 * Ends text entry when the keyboard's editor action fires: the field loses focus and the keyboard
 * is hidden through ColorEditorHelper.
 */
package app.ui;

import android.view.KeyEvent;
import android.widget.TextView;

import java.util.List;

public final class EditorDoneListener implements TextView.OnEditorActionListener {
    public final int kind;

    public EditorDoneListener(int kind) {
        this.kind = kind;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Both branches do the same thing.
        switch (this.kind) {
            case 0:
                textView.clearFocus();
                List presets = ColorEditorHelper.presetColors;
                ColorEditorHelper.hideKeyboard(textView);
                // Returning true consumes the editor action.
                return true;
            default:
                textView.clearFocus();
                List presets2 = ColorEditorHelper.presetColors;
                ColorEditorHelper.hideKeyboard(textView);
                return true;
        }
    }
}
