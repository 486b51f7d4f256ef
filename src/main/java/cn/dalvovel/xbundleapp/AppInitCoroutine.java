/*
 * Runs app-wide setup as a coroutine body bound to a MainActivity. create builds a fresh instance
 * carrying the scope argument, and invoke passes that instance straight to invokeSuspend, which
 * hands the activity's application context to AppHelper.initialize. Any Throwable from that step
 * is caught, so the coroutine completes with Unit whether or not initialization succeeded.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

public final class AppInitCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Holds the first argument given to create, the coroutine scope, for the body to read.
     */
    public Object result;
    public final MainActivity activity;

    public AppInitCoroutine(MainActivity ctx, Continuation continuation) {
        super(2, continuation);
        this.activity = ctx;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        AppInitCoroutine coroutine = new AppInitCoroutine(activity, continuation);
        coroutine.result = obj;
        return coroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((AppInitCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object castResult) {
        // Rethrows if the resumed value is a failure, before any initialization work starts.
        ResultKt.throwOnFailure(castResult);
        CoroutineScope launch = (CoroutineScope) this.result;
        Context ctx = this.activity;
        try {
            // Passes the application context, which outlives the activity, rather than the
            // activity itself.
            Context app = ctx.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(app, "getApplicationContext(...)");
            AppHelper.initialize(app);
            return Unit.INSTANCE;
        }
        catch (Throwable th) {
            ResultKt.createFailure(th);
            return Unit.INSTANCE;
        }
    }
}
