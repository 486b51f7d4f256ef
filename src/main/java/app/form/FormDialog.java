/*
 * Cancellation is allowed only while the hosted form page reports the idle state.
 */
package app.form;

import android.app.Dialog;
import android.content.Context;

import cn.dalvovel.xbundleapp.R;
import app.contentref.TaggedSentinel;

/** Dialog that only cancels while the hosted form page is idle. */
public final class FormDialog extends Dialog {
    public final FormDialogFragment owner;

    public FormDialog(FormDialogFragment formDialogFragment, Context context) {
        super(context, R.style.formconfig_sdk_FormDialog);
        this.owner = formDialogFragment;
    }

    @Override
    public final void cancel() {
        androidx.fragment.app.Fragment fragment1 = owner.h().D(R.id.formconfig_sdk_form_page_container);
        // When the container holds no FormPageFragment, or nothing at all, the state counts as
        // IDLE and the dialog cancels normally. Any other state makes cancel do nothing.
        Object state = fragment1 instanceof FormPageFragment ? ((FormPageFragment) fragment1).currentState() : TaggedSentinel.IDLE;
        if (state.equals(TaggedSentinel.IDLE)) {
            super.cancel();
        }
    }
}
