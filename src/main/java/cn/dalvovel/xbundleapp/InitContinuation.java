package cn.dalvovel.xbundleapp;

import android.content.Context;

/**
 * Coroutine body that initializes AppHelper with the application context of the activity.
 */
public final class InitContinuation extends E4.j_2 implements L4.p_2 {
    public final MainActivity activity;
    public Object scope;


    public InitContinuation(MainActivity mainActivity, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Object e(Object scope, Object completion) {
        return ((InitContinuation) i((kotlin.coroutines.Continuation) completion, (kotlinx.coroutines.CoroutineScope) scope)).j(x4.u_2.a);
    }

    @Override
    public final kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation completion, Object scope) {
        // The scope is copied onto the new instance so that j can read it.
        InitContinuation initContinuation = new InitContinuation(this.activity, completion);
        initContinuation.scope = scope;
        return initContinuation;
    }

    @Override
    public final Object j(Object result) {
        x4.a_2.d(result);
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) this.scope;
        Context context = this.activity;
        try {
            Context applicationContext = context.getApplicationContext();
            M4.j_2.d(applicationContext, "getApplicationContext(...)");
            AppHelper.initialize(applicationContext);
        } catch (Throwable error) {
            x4.a_2.b(error);
        }
        return x4.u_2.a;
    }
}
