/*
 * Each shared instance fixes one container kind, and open hands the request id to it. Both
 * fragments receive the id as a "request_id" argument bundle, and the page activity receives it as
 * an Intent extra. Mode 1 starts FormPageActivity; mode 0 and every other value build a fragment.
 */
package app.form;

import android.content.Intent;
import android.os.Bundle;

import com.formconfig.sdk.ui.form.FormPageActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Opens a form request in one of three containers: a dialog, a full-screen
 * page or a bottom sheet.
 */
public final class FormContainerOpener implements ContainerOpener {
    public static final FormContainerOpener DIALOG = new FormContainerOpener(0);
    public static final FormContainerOpener PAGE = new FormContainerOpener(1);
    public static final FormContainerOpener SHEET = new FormContainerOpener(2);

    public final int mode;

    public FormContainerOpener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void open(a0.D_2 from, String requestId) {
        int mode = this.mode;
        // A null caller is rejected before any container is built.
        Intrinsics.checkNotNullParameter(from, "from");
        switch (mode) {
            case 0: {
                FormDialogFragment dialog = new FormDialogFragment();
                Bundle args = new Bundle();
                args.putString("request_id", requestId);
                dialog.K(args);
                dialog.O(
                        from.o(),
                        "FormDialogContainer".concat(requestId));
                break;
            }
            case 1: {
                int flags = FormPageActivity.DEFAULT_FLAGS;
                Intent intent = new Intent(from, FormPageActivity.class)
                        .putExtra("request_id", requestId);
                from.startActivity(intent);
                break;
            }
            default: {
                FormPageDialog sheet = new FormPageDialog();
                Bundle args = new Bundle();
                args.putString("request_id", requestId);
                sheet.K(args);
                sheet.O(
                        from.o(),
                        "FormSheetContainer".concat(requestId));
                break;
            }
        }
    }
}
