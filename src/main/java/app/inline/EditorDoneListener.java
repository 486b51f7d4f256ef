package app.inline;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Clears the stepper input's focus when the keyboard's done action fires; other action codes are
 * not handled.
 */
public final class EditorDoneListener implements TextView.OnEditorActionListener {

    public final NumberStepperView stepper;

    public EditorDoneListener(NumberStepperView stepper) {
        this.stepper = stepper;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes the done action. Any other action returns false and is left to
        // the default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            stepper.input.clearFocus();
            return true;
        }
        return false;
    }
}
