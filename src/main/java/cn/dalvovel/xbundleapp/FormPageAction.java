/*
 * Zero-argument callback bound to an XFormPageActivity, whose kind picks the action when a() runs.
 * Kind 0 calls handleBack. Kinds 1 and 3 close the page unless the form fragment reports an active
 * page request. Kind 2 finishes through finishNoAnimation, and any other kind clears activeDialog.
 */
package cn.dalvovel.xbundleapp;

public final class FormPageAction implements L4.a_2 {
    public final int kind;
    public final XFormPageActivity activity;

    public FormPageAction(XFormPageActivity xFormPageActivity, int kind) {
        this.kind = kind;
        this.activity = xFormPageActivity;
    }

    @Override
    public final Object a() {
        XFormPageActivity xFormPageActivity = this.activity;
        switch (this.kind) {
            case 0:
                xFormPageActivity.handleBack();
                return x4.u_2.a;
            case 1:
                androidx.fragment.app.Fragment fragment = xFormPageActivity.o().D(R.id.form_page_subcontainer);
                app.form.FormPageFragment formPageFragment = fragment instanceof app.form.FormPageFragment ? (app.form.FormPageFragment) fragment : null;
                // The page closes only if container form_page_subcontainer holds no app.form.FormPageFragment fragment or its hasActivePageRequest()
                // returns false. closeRequested is set before the close broadcast is sent and
                // before finish.
                if (formPageFragment == null || !formPageFragment.hasActivePageRequest()) {
                    xFormPageActivity.closeRequested = true;
                    xFormPageActivity.sendBroadcast(ContainerSessionUtil.buildCloseIntent(xFormPageActivity));
                    xFormPageActivity.finish();
                }
                return x4.u_2.a;

            case 2:
                XFormPageActivity.finishNoAnimation(xFormPageActivity);
                return x4.u_2.a;
            case 3:
                // Kind 3 repeats kind 1 step for step, so a change to the close condition must be
                // made in both branches.
                androidx.fragment.app.Fragment fragment2 = xFormPageActivity.o().D(R.id.form_page_subcontainer);
                app.form.FormPageFragment formPageFragment2 = fragment2 instanceof app.form.FormPageFragment ? (app.form.FormPageFragment) fragment2 : null;
                if (formPageFragment2 == null || !formPageFragment2.hasActivePageRequest()) {
                    xFormPageActivity.closeRequested = true;
                    xFormPageActivity.sendBroadcast(ContainerSessionUtil.buildCloseIntent(xFormPageActivity));
                    xFormPageActivity.finish();
                }
                return x4.u_2.a;
            default:
                // This branch only drops the activity's reference to the dialog and does not touch
                // the dialog itself.
                xFormPageActivity.activeDialog = null;
                return x4.u_2.a;
        }
    }
}
