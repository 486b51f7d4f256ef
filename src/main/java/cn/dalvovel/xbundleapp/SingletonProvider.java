/*
 * Returns a value chosen by kind each time a() runs: a main-looper Handler, a fixed constant, a
 * HostData or a CredentialStatusResolver, or a kotlinx.serialization descriptor for a JSON element
 * type. Kinds 0, 1, 4, 5 and 6 construct a new object on every call.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public final class SingletonProvider implements L4.a_2 {
    public final int kind;

    public SingletonProvider(int i) {
        this.kind = i;
    }

    @Override
    public final Object a() {
        switch (this.kind) {
            case 0:
                return new Handler(Looper.getMainLooper());
            case 1:
                Object result;
                // Kind 1 catches any Throwable from construction. It returns null instead of a
                // Handler when the stored result is a kotlin.Result.Failure.
                try {
                    result = new Handler(Looper.getMainLooper());
                } catch (Throwable th) {
                    result = x4.a_2.b(th);
                }
                if (!(result instanceof kotlin.Result.Failure)) {
                    return (Handler) result;
                }
                return null;
            case 2:
                return Boolean.TRUE;
            case 3:
                return x4.u_2.a;
            case 4:
                return new Handler(Looper.getMainLooper());
            case 5:
                Context context = XbApp.appContext;
                // Kind 5 reads XbApp.appContext, so the app context must be set before this kind
                // runs.
                M4.j_2.b(context);
                return new HostData(context);
            case 6:
                WeakReference weakReference = XbApp.currentActivity;
                return new CredentialStatusResolver();
            case 7:
                return kotlinx.serialization.json.JsonPrimitive.Companion.serializer().getDescriptor();
            case 8:
                return kotlinx.serialization.json.JsonNull.INSTANCE.serializer().getDescriptor();
            case 9:
                // Kind 9 takes element descriptor 2 of JsonElement's descriptor. Kind 10 covers
                // JsonObject, and any higher kind falls to JsonArray.
                return kotlinx.serialization.json.JsonElement.Companion.serializer().getDescriptor().getElementDescriptor(2);
            case 10:
                return kotlinx.serialization.json.JsonObject.Companion.serializer().getDescriptor();
            default:
                return kotlinx.serialization.json.JsonArray.Companion.serializer().getDescriptor();
        }
    }
}
