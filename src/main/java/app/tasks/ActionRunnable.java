package app.tasks;

import android.content.Context;
import android.os.Handler;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicBoolean;

import cn.dalvovel.xbundleapp.AuthSession;
import cn.dalvovel.xbundleapp.SessionCallback;

import kotlin.jvm.internal.Ref;

/**
 * Account steps posted to the main thread by app.form.TaskRunnable, one case per kind:
 * 6: the local end of a sign-out (runs once, guarded by the shared flag): the session is dropped
 *    and the account panel's callback runs;
 * 7: a native sign-in's tokens (the server's reply) are stored and the signed-in state spread;
 * 13: a polling loop is stopped: its running flag cleared and its handler's pending steps removed.
 */
public final class ActionRunnable implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public ActionRunnable(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 6: {
                AtomicBoolean ran = (AtomicBoolean) first;
                Context context = (Context) second;
                // The timed post and the session check share the flag: whichever comes second
                // does nothing.
                if (!ran.compareAndSet(false, true)) {
                    return;
                }
                AuthSession.clearSession(context);
                AuthSession.authState = null;
                AuthSession.syncAuthState(context);
                AuthSession.notifyListeners();
                ((SessionCallback) third).run();
                return;
            }
            case 7: {
                Context context = (Context) first;
                JSONObject reply = (JSONObject) third;
                AuthSession.saveTokens(context, (String) second, reply.optString("refreshToken"));
                AuthSession.syncAuthState(context);
                AuthSession.notifyListeners();
                return;
            }
            default: {
                Ref.BooleanRef running = (Ref.BooleanRef) first;
                Ref.ObjectRef handlerRef = (Ref.ObjectRef) second;
                running.element = false;
                Handler handler = (Handler) handlerRef.element;
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                handlerRef.element = null;
            }
        }
    }
}
