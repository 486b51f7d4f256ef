package cn.dalvovel.xbundleapp;

import android.view.View;

/**
 * Taps on the AI board composer: kind 0 the send button submits the text, kind 1 the input row
 * focuses the field and opens the keyboard, kind 2 the overlay over a locked field turns compose
 * mode on through the compose gate.
 */
public final class BoardClickListener implements View.OnClickListener {
    public final AiBoardView owner;
    public final int kind;

    public BoardClickListener(AiBoardView owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        AiBoardView board = this.owner;
        switch (this.kind) {
            case 0:
                board.submit();
                return;
            case 1:
                // A locked field (compose mode off) takes no focus; the overlay handles the tap.
                if (!board.canSendNow()) {
                    board.showKeyboard();
                }
                return;
            default:
                if (board.composeGate != null) {
                    board.composeGate.a();
                }
                return;
        }
    }
}
