package app.zoom;

import android.app.Dialog;
import android.view.View;

/**
 * Close button of a full-screen image preview dialog (kind 0: the decoded bitmap's dialog):
 * closes the dialog.
 */
public final class DismissClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final int kind;

    public DismissClickListener(Dialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
