/*
 * A no-argument callback bound to one XFormShellActivity, whose a() runs one close or dismiss
 * action chosen by actionId and returns x4.u_2.a from every branch. The id is fixed at
 * construction, so an instance performs the same action each time it is invoked.
 */
package cn.dalvovel.xbundleapp;

public final class ActivityAction2 implements L4.a_2 {
    public final int actionId;
    public final XFormShellActivity activity;

    public ActivityAction2(final XFormShellActivity activity, final int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final Object a() {
        // Ids 1 and 3 both call dismissIfSettled, 0 calls finishActivity, and 2 calls finish. Any
        // other id, negatives included, takes the default path.
        switch(this.actionId){
            case 0:
                this.activity.finishActivity();
                return x4.u_2.a;
            case 1:
                int none = XFormShellActivity.NONE;
                this.activity.dismissIfSettled();
                return x4.u_2.a;
            case 2:
                none = XFormShellActivity.NONE;
                this.activity.finish();
                return x4.u_2.a;
            case 3:
                none = XFormShellActivity.NONE;
                this.activity.dismissIfSettled();
                return x4.u_2.a;
            default:
                none = XFormShellActivity.NONE;
                // If the fragment under this id is an app.form.FormPageFragment, its cancelRequest() is called. Otherwise the
                // activity finishes.
                androidx.fragment.app.Fragment fragment = this.activity.getSupportFragmentManager().findFragmentById(2136604674);
                app.form.FormPageFragment formPage;
                if (fragment instanceof app.form.FormPageFragment) {
                    formPage = (app.form.FormPageFragment) fragment;
                } else {
                    formPage = null;
                }

                if (formPage == null) {
                    this.activity.finish();
                } else {
                    formPage.cancelRequest();
                }

                return x4.u_2.a;
        }

    }
}
