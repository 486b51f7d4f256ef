/*
 * Builds a fragment from a page and places it in a form activity's container. Mode 0 targets
 * XFormPageActivity and form_page_subcontainer with a SingletonProvider(3). Any other mode targets
 * XFormPushActivity and xform_page_subcontainer, passing an XFormPushAction with code 3 instead.
 */
package cn.dalvovel.xbundleapp;

public final class FormLaunchAction implements app.contentref.ComponentInstaller {

    public final int mode;
    public final a0.D_2 target;

    /**
     * target must be an XFormPageActivity for mode 0 and an XFormPushActivity for other modes;
     * otherwise the cast in install throws ClassCastException.
     */
    public FormLaunchAction(a0.D_2 target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void install(app.intent.IntentFactory page) {
        switch (mode) {
        case 0:
            int flags = XFormPageActivity.DEFAULT_FLAG;
            androidx.fragment.app.Fragment scaffold = app.intent.IntentFactory.createFragment(page, true, new SingletonProvider(3), false);
            a0.T_2 manager = ((XFormPageActivity) target).o();
            a0.a_2 transaction = new a0.a_2(manager);
            transaction.i(R.id.form_page_subcontainer, scaffold);
            transaction.e(true, true);
            break;
        default:
            flags = XFormPushActivity.DEFAULT_FLAG;
            XFormPushActivity activity = (XFormPushActivity) target;
            scaffold = app.intent.IntentFactory.createFragment(
                page,
                true,
                    new XFormPushAction(activity, 3),
                    false);
            manager = activity.o();
            transaction = new a0.a_2(manager);
            transaction.i(R.id.xform_page_subcontainer, scaffold);
            transaction.e(true, true);
            break;

        }

    }

}
