/*
 * A one-argument suspend lambda that asks the current session's api to delete the device
 * identified by sessionId.
 */
package cn.dalvovel.xbundleapp;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class ConfigUpdateCoroutine extends SuspendLambda implements Function1<Object, Object> {
    public final String sessionId;

    public ConfigUpdateCoroutine(String sessionId, Continuation continuation) {
        super(1, continuation);
        this.sessionId = sessionId;
    }

    @Override
    public final Object invoke(Object continuation) {
        // Builds a fresh copy bound to the given continuation and runs its body at once, returning
        // Unit.
        ConfigUpdateCoroutine coroutine = new ConfigUpdateCoroutine(this.sessionId, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed result is rethrown before any work is done.
        ResultKt.throwOnFailure(obj);
        SessionState u = SyncManager.requireSession();
        u.api.deleteDevice(this.sessionId);
        return Unit.INSTANCE;
    }
}
