/*
 * Routes a click on an AI board view by the variant fixed at construction. Variant 0 submits.
 * Variant 1 either fires the compose gate callback or shows the keyboard. Any other value fires
 * the compose gate callback when one is set.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;

public final class ActionClickListener3 implements android.view.View.OnClickListener {
    public final int variant;
    public final AiBoardView board;

    public ActionClickListener3(AiBoardView aiBoardView, int i) {
        this.variant = i;
        this.board = aiBoardView;
    }

    @Override
    public final void onClick(View v) {
        switch (this.variant) {
            case 0:
                {
                    this.board.submit();
                    break;
                }
            case 1:
                {
                    AiBoardView aiBoardView = this.board;
                    // Variant 1 reaches the gate only when canSendNow returns true; otherwise it
                    // shows the keyboard and the gate is not called.
                    if (aiBoardView.canSendNow()) {
                        L4.a_2 callback = aiBoardView.composeGate;
                        if (callback != null) {
                            callback.a();
                        }
                    } else {
                        aiBoardView.showKeyboard();
                    }
                    break;
                }
            default:
                {
                    L4.a_2 callback3 = this.board.composeGate;
                    // A null gate is skipped, so the click then does nothing.
                    if (callback3 != null) {
                        callback3.a();
                    }
                    break;
                }
        }
    }
}
