/*
 * Singleton entry point to the WeChat SDK for login. It lazily creates and registers one shared
 * IWXAPI and checks whether WeChat is usable. It also sends an authorization request and maps
 * UninstallResult values to localized messages. startLogin stores the request's state and
 * callbacks in the static pendingLogin before sending, so response handling can match and complete
 * it; a failed send clears it again.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.SecureRandom;

import J0.i;
import L4.a_2;
import L4.l_2;
import M4.Intrinsics;
import U4.z_2;
import kotlin.Result;
import kotlin.ResultKt;
import y4.j_2;

public final class WeChatAuth {
    public static final WeChatAuth INSTANCE = new WeChatAuth();
    /**
     * volatile lets the unlocked first read in getApi see a fully published instance; the instance
     * is created under the lock.
     */
    public static volatile IWXAPI api;
    /**
     * Holds at most one login in progress; each startLogin overwrites it.
     */
    public static volatile i pendingLogin;

    public final IWXAPI getApi(Context ctx) {
        Intrinsics.e(ctx, "ctx");
        IWXAPI existing = api;
        if (existing != null) {
            return existing;
        }
        // The second read under the lock keeps two threads that both saw null from each creating
        // and registering an API.
        synchronized (this) {
            IWXAPI current = api;
            if (current == null) {
                // The application context is preferred so the cached API does not hold an
                // activity; ctx is used only when it is null.
                Context applicationContext = ctx.getApplicationContext();
                if (applicationContext == null) {
                    applicationContext = ctx;
                }
                IWXAPI api2 = WXAPIFactory.createWXAPI(applicationContext, "wxYOUR_WECHAT_APP_ID", true);
                api2.registerApp("wxYOUR_WECHAT_APP_ID");
                api = api2;
                return api2;
            }
            return current;
        }
    }

    public final boolean isWeChatInstalled(Context ctx) {
        Intrinsics.e(ctx, "ctx");
        // Only a configured WeChat app id starts with "wx".
        if (!z_2.x0("wxYOUR_WECHAT_APP_ID", "wx", false)) {
            return false;
        }
        Object installedResult;
        // A throw from the SDK and a false answer both count as not installed.
        try {
            installedResult = getApi(ctx).isWXAppInstalled();
        } catch (Throwable th) {
            installedResult = ResultKt.createFailure(th);
        }
        return !(installedResult instanceof Result.Failure)
                && Boolean.TRUE.equals(installedResult);
    }

    public static String errorMessage(Context ctx, UninstallResult r, LoginMode me) {
        Intrinsics.e(ctx, "ctx");
        Intrinsics.e(r, "r");
        // Ordinals 0 and 1 yield no message; 5 uses the bind-failure text only for LoginMode.LINK,
        // and a null mode gets the plain failure text. The mapping depends on the enum's
        // declaration order.
        switch (r.ordinal()) {
            case 0:
            case 1:
                return null;
            case 2:
                return StringResources.get(ctx, "login.wechatInUse");
            case 3:
                return StringResources.get(ctx, "login.wechatIsAccount");
            case 4:
                return StringResources.get(ctx, "login.wechatUnavailable");
            case 5:
                return StringResources.get(ctx, me == LoginMode.LINK
                        ? "login.wechatBindFailed" : "login.wechatFailed");
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
    }

    public final boolean startLogin(Activity act, LoginMode mode, a_2 onLoggedIn, l_2 onResult) {
        Intrinsics.e(act, "act");
        if (!isWeChatInstalled(act)) {
            return false;
        }
        // Random state ties the WeChat callback to this request.
        byte[] bytes = new byte[16];
        // Sixteen random bytes become the state string through j_2.f0.
        new SecureRandom().nextBytes(bytes);
        String state = j_2.f0(bytes, new FunctionDispatcher(19));
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = state;
        Intrinsics.e(state, "state");
        i pending = new i();
        pending.state = state;
        pending.mode = mode;
        pending.onLoggedIn = onLoggedIn;
        pending.onResult = onResult;
        // Set before sendReq, so the pending record already exists when any response to this
        // request is handled.
        pendingLogin = pending;
        Object sentResult;
        try {
            sentResult = getApi(act).sendReq(req);
        } catch (Throwable th) {
            sentResult = ResultKt.createFailure(th);
        }
        // Only a true return without a throw counts as sent. Otherwise the pending record is
        // cleared and false is returned, as it is when WeChat is not usable.
        boolean sent = !(sentResult instanceof Result.Failure)
                && Boolean.TRUE.equals(sentResult);
        if (!sent) {
            pendingLogin = null;
        }
        return sent;
    }
}
