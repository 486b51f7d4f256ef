package app.zoom;

import android.app.Dialog;

import kotlin.Unit;

/**
 * Tap on the image of a full-screen preview dialog: closes the dialog. kind 0 is the decoded
 * bitmap's dialog, 1 the image loader's; both close the same way.
 */
public final class DismissListener implements L4.a_2 {
    public final Dialog dialog;
    public final int kind;

    public DismissListener(Dialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final Object a() {
        dialog.dismiss();
        return Unit.INSTANCE;
    }
}
