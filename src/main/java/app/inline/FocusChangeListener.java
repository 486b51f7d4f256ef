/*
 * Sends focus changes for several different views through one listener class. The constructor's
 * kind picks a branch, and target is cast to the type that branch expects, so a kind paired with
 * the wrong target throws ClassCastException on the first focus change. Kind 0 commits a number
 * stepper's typed value when it loses focus, kind 1 switches the form page's two bottom buttons,
 * and kind 2 and the default branch forward the event to the captured delegate.
 */
package app.inline;

import app.databinding.FormPageBinding;
import app.form.HostFeedback;
import app.ui.FormEditorView;

import android.view.View;

/**
 * Focus-change handler whose behaviour is selected by {@code kind}; {@code target} is the
 * captured object the selected branch works on.
 */
public final class FocusChangeListener implements View.OnFocusChangeListener {

    public final Object target;
    public final int kind;

    public FocusChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        switch (this.kind) {
            case 0:
                // Losing focus commits the typed value.
                if (!hasFocus) {
                    ((NumberStepperView) this.target).commitInput();
                }
                break;
            case 1:
                // Hides the bottom bar views while the editor has focus.
                FormEditorView formEditorView = (FormEditorView) this.target;
                if (formEditorView.listener != null) {
                    HostFeedback hostFeedback = (HostFeedback) formEditorView.listener;
                    // The page binding may be null, and the check below then skips the update
                    // instead of dereferencing it.
                    FormPageBinding bottomToolbar = hostFeedback.fragment.binding;
                    if (bottomToolbar != null) {
                        // 8 is View.GONE and 0 is View.VISIBLE, so both buttons disappear while
                        // the editor is focused and come back when it loses focus.
                        int i = hasFocus ? 8 : 0;
                        bottomToolbar.cancelButton.setVisibility(i);
                        bottomToolbar.primaryButton.setVisibility(i);
                    }
                }
                break;
            case 2:
                U2.c_2 delegate = (U2.c_2) this.target;
                delegate.t(delegate.u());
                break;
            // Any kind other than 0, 1 or 2 lands here, so an unknown kind with a non-matching
            // target fails at this cast.
            default:
                U2.i iconDelegate = (U2.i) this.target;
                iconDelegate.l = hasFocus;
                iconDelegate.q();
                if (!hasFocus) {
                    iconDelegate.t(false);
                    iconDelegate.m = false;
                    break;
                }
                break;
        }
    }
}
