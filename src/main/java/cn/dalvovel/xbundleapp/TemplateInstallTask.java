/*
 * Deferred install step for TemplateInstallActivity that keeps the activity and an isNew flag;
 * which constructor is used picks the behaviour, since the argument order alone sets the action.
 */
package cn.dalvovel.xbundleapp;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TemplateInstallTask implements Function0 {

    public final int action;

    public final TemplateInstallActivity activity;

    public final boolean isNew;

    /**
     * Activity first gives action 1, which hands the flag to applyChoice.
     */
    public TemplateInstallTask(TemplateInstallActivity activity, boolean isNew) {
        this.action = 1;
        this.activity = activity;
        this.isNew = isNew;
    }

    /**
     * Flag first gives action 0: a new install switches the activity to the NEW phase and
     * refreshes it, otherwise the replica is closed and the app navigates to boards.
     */
    public TemplateInstallTask(boolean isNew, TemplateInstallActivity activity) {
        this.action = 0;
        this.isNew = isNew;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        boolean isNew = this.isNew;
        TemplateInstallActivity activity = this.activity;
        switch (this.action) {
            case 0:
                if (isNew) {
                    activity.installMode = InstallPhase.NEW;
                    activity.refresh();
                } else {
                    ReplicaManager.close(activity, true);
                    AppKit.navigate(AppKit.navigator, activity, "boards", 4);
                }
                return unit;
            default:
                TemplateInstallActivity.applyChoice(activity, isNew);
                return unit;
        }
    }
}
