/*
 * Coroutine body for launching a bundle from an activity. create copies the activity and bundle id
 * into a new instance, and invoke runs that instance's invokeSuspend. The body checks that both
 * values are non-null and then always fails with a CodedException carrying code 0 and
 * "unsupported", so every launch through it ends in that exception.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;


import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

public final class BundleLaunchCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Activity activity;
    public final String bundleId;

    public BundleLaunchCoroutine(Activity ctx, String bundleId, Continuation continuation) {
        super(2, continuation);
        this.activity = ctx;
        this.bundleId = bundleId;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The scope argument is not kept; only the activity and bundle id carry over.
        return new BundleLaunchCoroutine(activity, bundleId, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((BundleLaunchCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object castResult) {
        try {
            ResultKt.throwOnFailure(castResult);
            Intrinsics.checkNotNullParameter(activity, "ctx");
            Intrinsics.checkNotNullParameter(bundleId, "bundleId");
            // Reached on every call once the checks pass; apart from a null-check failure, this
            // exception is the body's only outcome.
            throw new CodedException(0, "unsupported", null);
        } catch (Throwable thrown) {
            // The caught throwable, including the CodedException above, propagates as is rather
            // than wrapped in another exception type.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
