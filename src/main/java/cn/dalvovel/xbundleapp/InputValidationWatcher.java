/*
 * TextWatcher that, after each edit, turns the sheet's save action on or off based on the current
 * text. Mode 0 requires any text at all; every other mode asks U4.r_2.J0 about the text.
 * beforeTextChanged and onTextChanged return without effect in every mode, so afterTextChanged is
 * the only callback that does anything.
 */
package cn.dalvovel.xbundleapp;

import android.text.Editable;
import android.text.TextWatcher;

public final class InputValidationWatcher implements TextWatcher {
    public final int mode;
    public final CredentialSheet sheet;

    public InputValidationWatcher(CredentialSheet credentialSheet, int mode) {
        this.mode = mode;
        this.sheet = credentialSheet;
    }

    private final void onChangeFinished(int start, int before, int count, CharSequence text) {
    }

    private final void onChangeIgnored(int start, int before, int count, CharSequence text) {
    }

    private final void onChangeProgress(int start, int before, int count, CharSequence text) {
    }

    private final void onChangeStarted(int start, int before, int count, CharSequence text) {
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        // Mode 0: null or zero-length text disables saving, and a single character, even a space,
        // enables it.
        switch (this.mode) {
            case 0:
                boolean z = true;
                if (editable != null && editable.length() != 0) {
                    z = false;
                }
                this.sheet.setSaveEnabled(!z);
                return;
            default:
                boolean z2 = true;
                // Other modes: null text disables saving; otherwise saving is enabled exactly when
                // J0 returns false for the text.
                if (editable != null && !U4.r_2.J0(editable)) {
                    z2 = false;
                }
                this.sheet.setSaveEnabled(!z2);
                return;
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }
}
