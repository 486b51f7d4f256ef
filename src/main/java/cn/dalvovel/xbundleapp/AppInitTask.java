/*
 * Runs one of two startup steps on an XbApp, chosen by kind. Any Throwable is caught, wrapped in a
 * failure result and discarded. Kind 0 only checks that the app is non-null, and every other kind
 * starts AppHelper with the application context.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;

import java.lang.ref.WeakReference;

import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;

public final class AppInitTask implements Runnable {
    public final int kind;
    public final XbApp app;

    public AppInitTask(XbApp app, int kind) {
        this.kind = kind;
        this.app = app;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                XbApp ctx = this.app;
                WeakReference weakReference = XbApp.currentActivity;
                try {
                    Intrinsics.checkNotNullParameter(ctx, "ctx");
                } catch (Throwable th1) {
                    ResultKt.createFailure(th1);
                }
                return;
            }
            default: {
                Context ctx2 = this.app;
                WeakReference weakReference2 = XbApp.currentActivity;
                try {
                    // The application context is used instead of the app instance that was passed
                    // in, and a null value is rejected before AppHelper.start receives it.
                    Context appContext = ctx2.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(appContext, "getApplicationContext(...)");
                    AppHelper.start(appContext);
                } catch (Throwable th2) {
                    ResultKt.createFailure(th2);
                }
                return;
            }
        }
    }
}
