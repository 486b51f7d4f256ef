package cn.dalvovel.xbundleapp;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Launched by the backup screen's "create" button: starts building the backup file, which the
 * activity builds off the main thread and then offers to save.
 */
public final class BackupBuildJob extends SuspendLambda implements Function2<Object, Object, Object> {

    public final BackupActivity activity;

    public BackupBuildJob(BackupActivity activity, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((BackupBuildJob) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new BackupBuildJob(this.activity, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        this.activity.startBuild();
        return Unit.INSTANCE;
    }
}
