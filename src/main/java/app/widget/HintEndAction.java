package app.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;

/**
 * A view's follow-up step, one per kind: 3 puts the cursor of a text field after its text, 6
 * takes an image preview overlay off the screen once its closing animation has ended.
 */
public final class HintEndAction implements Runnable {
    public final int kind;
    public final View view;

    public HintEndAction(int kind, View view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 3: {
                EditText editText = (EditText) this.view;
                editText.setSelection(editText.length());
                return;
            }
            default: {
                ViewParent parent = this.view.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(this.view);
                }
                return;
            }
        }
    }
}
