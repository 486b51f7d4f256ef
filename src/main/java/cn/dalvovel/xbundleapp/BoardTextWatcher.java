package cn.dalvovel.xbundleapp;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the AI board draft (restored by the next composer built) and, on each edit, drops a shown
 * error and updates the send button.
 */
public final class BoardTextWatcher implements TextWatcher {
    public final int kind;
    public final AiBoardView owner;

    public BoardTextWatcher(int kind, AiBoardView owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        AiBoardView board = this.owner;
        AiBoardView.draftText = s != null ? s.toString() : "";
        if (board.errorText != null) {
            board.errorText = null;
            board.refreshErrorRow();
        }
        board.updateSendVisibility();
    }
}
