/*
 * Inflates its content from a layout and fills the form page container with a FormPageFragment for
 * the "request_id" argument. It supplies a FormDialog that guards cancellation. When dismissed, it
 * releases the request's palette state.
 */
package app.form;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.widget.ViewRunnable;
import cn.dalvovel.xbundleapp.R;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

/** Dialog container that hosts the form page of one request. */
public final class FormDialogFragment extends a0.r_2 {
    @Override
    public final void A() {
        super.A();
        View view = getView();
        if (view != null) {
            N.r_2.a(view, new ViewRunnable(1, view, this));
        }
    }

    @Override
    public final void C(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        view.setBackgroundResource(R.drawable.formconfig_sdk_dialog_container_background);
        // Clipping to the outline makes the children follow the outline of the background
        // drawable.
        view.setClipToOutline(true);
        // A page fragment is added only when the container has none, so running this again does
        // not stack a second form page.
        if (h().D(R.id.formconfig_sdk_form_page_container) == null) {
            String string = G().getString("request_id");
            // Without a request id the container stays empty.
            if (string == null) {
                return;
            }
            a0.T_2 childFragmentManager = h();
            childFragmentManager.getClass();
            a0.a_2 transaction = new a0.a_2(childFragmentManager);
            FormPageFragment formPageFragment = new FormPageFragment();
            // The arguments carry the request id, set is_page to false and set
            // shows_built_in_close to true.
            Bundle bundle = androidx.core.os.BundleKt.bundleOf(new Pair[]{new Pair("request_id", string), new Pair("is_page", Boolean.FALSE), new Pair("shows_built_in_close", Boolean.TRUE)});
            formPageFragment.setArguments(bundle);
            transaction.i(R.id.formconfig_sdk_form_page_container, formPageFragment);
            transaction.f();
        }
    }

    @Override
    public final Dialog M() {
        return new FormDialog(this, H());
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        Bundle arguments = getArguments();
        if (arguments != null) {
            String string = arguments.getString("request_id");
            if (string != null) {
                // The palette state is released before the superclass handles the dismissal.
                // Missing arguments or a missing id skip the release.
                PaletteConfig.release(string);
            }
        }
        super.onDismiss(dialog);
    }

    @Override
    public final View v(LayoutInflater inflater, ViewGroup container) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false, so the layout is returned without being added to the container.
        View viewInflate = inflater.inflate(R.layout.formconfig_sdk_fragment_bottom_sheet_dialog, container, false);
        Intrinsics.checkNotNullExpressionValue(viewInflate, "inflate(...)");
        return viewInflate;
    }
}
