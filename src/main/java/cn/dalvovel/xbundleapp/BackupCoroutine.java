/*
 * Coroutine body that builds a backup summary for one BackupActivity and yields null instead of
 * failing when that build throws. invoke makes a fresh instance for the given scope and runs it at
 * once with Unit as input.
 */
package cn.dalvovel.xbundleapp;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class BackupCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public Object scope;

    public final BackupActivity activity;

    public BackupCoroutine(BackupActivity backupActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = backupActivity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((BackupCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        final BackupCoroutine coroutine = new BackupCoroutine(this.activity, continuation);
        coroutine.scope = obj;
        return coroutine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object summary;
        // A failed result passed in on resume is rethrown here, before the summary is built.
        ResultKt.throwOnFailure(obj);
        BackupActivity activity = this.activity;
        try {
            summary = BackupManager.buildSummary(activity);
        } catch (Throwable th) {
            summary = ResultKt.createFailure(th);
        }
        // Any throwable from buildSummary was wrapped as a failure above, so callers receive
        // either the summary or null.
        return summary instanceof Result.Failure ? null : summary;
    }
}
