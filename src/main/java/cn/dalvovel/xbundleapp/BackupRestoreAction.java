/*
 * Wraps one of two deferred actions on a BackupRestoreActivity as a Kotlin Function0, chosen by
 * caseIndex. Case 0 starts the activity's apply step and returns Unit. Any other index returns a
 * Boolean that is true only when the stored theme mode equals "dark".
 */
package cn.dalvovel.xbundleapp;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class BackupRestoreAction implements Function0 {
    public final int caseIndex;
    public final BackupRestoreActivity activity;

    public BackupRestoreAction(BackupRestoreActivity backupRestoreActivity, int i) {
        this.caseIndex = i;
        this.activity = backupRestoreActivity;
    }

    @Override
    public final Object invoke() {
        BackupRestoreActivity activity = this.activity;
        switch (caseIndex) {
            case 0:
                activity.startApply();
                return Unit.INSTANCE;
            default:
                Intrinsics.checkNotNullParameter(activity, "ctx");
                boolean equals = ThemeSettings.themeMode(activity).equals("dark");
                return Boolean.valueOf(equals);
        }
    }
}
