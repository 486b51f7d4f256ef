/*
 * Shows a form page inside a bottom sheet dialog: it inflates the dialog layout, gives its surface
 * a background and clips to it, and embeds one FormPageFragment for the request_id argument in the
 * formDialogHost container. After the base start step it keeps the window from adjusting for the
 * soft keyboard and passes the view and a looked-up FrameLayout to a ProxyUpdateTask. On dismissal
 * the same request_id goes to PaletteConfig before the base dismissal runs.
 */
package app.form;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.BaseBundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import app.alarm.ProxyUpdateTask;
import cn.dalvovel.xbundleapp.R;

public final class FormPageDialog extends z2.f_2 {

    @Override
    public final Dialog M() {
        Context context = H();
        int theme = getTheme();
        // A bottom sheet dialog with this fragment's theme; the page blocks cancelling while it loads.
        return new com.google.android.material.bottomsheet.BottomSheetDialog(context, theme);
    }

    @Override
    public final View v(LayoutInflater inflater, ViewGroup container) {
        M4.j_2.e(inflater, "inflater");
        // attachToRoot is false, so the view comes back unattached and the caller places it in
        // container.
        View viewInflate = inflater.inflate(R.layout.fragment_form_page_dialog, container, false);
        M4.j_2.d(viewInflate, "inflate(...)");
        return viewInflate;
    }

    @Override
    public final void C(View view) {
        M4.j_2.e(view, "view");
        view.setBackgroundResource(R.drawable.form_page_dialog_surface);
        // Clipping to the outline makes child content follow the outline of the background
        // drawable set just above.
        view.setClipToOutline(true);
        // Embed the form page fragment once, if it isn't already attached
        if (h().D(R.id.formDialogHost) == null) {
            String string = G().getString("request_id");
            // With no request_id the host stays empty, and no page is built.
            if (string == null) {
                return;
            }
            a0.T_2 manager = h();
            a0.a_2 transaction = new a0.a_2(manager);
            androidx.fragment.app.Fragment fragment = new FormPageFragment();
            fragment.setArguments(androidx.core.os.BundleKt.bundleOf(new kotlin.Pair[] {
                    new kotlin.Pair("request_id", string),
                    new kotlin.Pair("is_page", Boolean.FALSE),
                    new kotlin.Pair("shows_built_in_close", Boolean.TRUE)
            }));
            transaction.i(R.id.formDialogHost, fragment);
            transaction.f();
        }
    }

    @Override
    public final void A() {
        super.A();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // SOFT_INPUT_ADJUST_NOTHING
                window.setSoftInputMode(48);
            }
        }
        Dialog dialog2 = getDialog();
        if (dialog2 != null) {
            // The FrameLayout is looked up by a raw resource id; if it or the view is missing, no
            // task is scheduled.
            FrameLayout layout = (FrameLayout) dialog2.findViewById(2131230866);
            if (layout != null) {
                View view = getView();
                if (view != null) {
                    N.r_2.a(view, new ProxyUpdateTask(view, layout, view, this, 4));
                }
            }
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        M4.j_2.e(dialog, "dialog");
        // If the arguments or the request_id are missing, PaletteConfig is not told about the
        // dismissal.
        BaseBundle arguments = getArguments();
        if (arguments != null) {
            String string = arguments.getString("request_id");
            if (string != null) {
                PaletteConfig.onDialogDismissed(string);
            }
        }
        // The base handling runs last, after PaletteConfig has been notified.
        super.onDismiss(dialog);
    }
}
