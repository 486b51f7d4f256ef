/*
 * Coroutine body that reports backup-building progress on a BackupActivity. The activity and the
 * done and total counts are captured at construction. create copies them into a new instance bound
 * to the given continuation, and invoke builds that copy and runs its body at once. The body
 * formats the "backup.buildingFmt" resource with done and total and passes the text to
 * setBackupBusy with true.
 */
package cn.dalvovel.xbundleapp;

import java.util.Arrays;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class BackupBuildingProgress extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BackupActivity activity;
    public final int done;
    public final int total;

    public BackupBuildingProgress(BackupActivity backupActivity, int i, int i2, Continuation continuation) {
        super(2, continuation);
        this.activity = backupActivity;
        this.done = i;
        this.total = i2;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        ((BackupBuildingProgress) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new BackupBuildingProgress(this.activity, this.done, this.total, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // If the resumed value carries a failure, this rethrows it and the busy text is not
        // updated.
        ResultKt.throwOnFailure(obj);
        BackupActivity backupActivity = this.activity;
        // done fills the first format argument and total the second, so done 3 and total 10 are
        // passed in that order.
        String text = String.format(StringResources.getString(backupActivity, "backup.buildingFmt"), Arrays.copyOf(new Object[]{Integer.valueOf(this.done), Integer.valueOf(this.total)}, 2));
        backupActivity.setBackupBusy(text, true);
        return Unit.INSTANCE;
    }
}
