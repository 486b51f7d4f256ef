/*
 * Activity that receives WeChat SDK callbacks and closes itself without a transition animation.
 * onCreate and onNewIntent pass the intent to the WeChat API's handleIntent, which calls back
 * onReq or onResp on this activity. The activity finishes at once when
 * WidgetHelpers.needsPrivacyConsent returns true or when the intent is not handled. onResp matches
 * a SendAuth response to WeChatAuth.pendingLogin by its state string and clears that pending
 * login. It then reports a cancel or failure through onResult, or signs in with the returned code
 * in the way the login mode selects.
 */
package com.raldenex.numable.wxapi;

import J0.i;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.dalvovel.xbundleapp.AuthSession;
import cn.dalvovel.xbundleapp.AccountActionTask;
import cn.dalvovel.xbundleapp.LoginMode;
import cn.dalvovel.xbundleapp.NameStatusMapper;
import cn.dalvovel.xbundleapp.UninstallResult;
import cn.dalvovel.xbundleapp.WeChatAuth;
import cn.dalvovel.xbundleapp.WidgetHelpers;

import com.bumptech.glide.d_2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import kotlin.NoWhenBranchMatchedException;

import kotlin.Result.Failure;
import kotlin.ResultKt;

public final class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private final void handle(Intent intent) {
        if (WidgetHelpers.needsPrivacyConsent(this)) {
            finish();
            return;
        }
        Object result;
        try {
            result = WeChatAuth.INSTANCE.getApi(this).handleIntent(intent, this);
        } catch (Throwable e) {
            result = ResultKt.createFailure(e);
        }
        // a failed call counts as not handled
        Boolean notHandled = Boolean.FALSE;
        // When the intent is handled, the activity stays open until a later finish call, such as
        // the one at the end of onResp.
        if (!(Boolean) (result instanceof Failure ? notHandled : result)) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 and 0 right after finish removes the exit animation, so the activity closes
        // without a visible transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Context window;
        if (baseResp != null && (baseResp instanceof SendAuth.Resp)) {
            i pending = WeChatAuth.pendingLogin;
            // Only a response whose state string matches the stored request is processed. A
            // mismatch, or no pending login at all, skips straight to finish. pendingLogin is
            // cleared first, so a repeated response with the same state is ignored.
            if (pending != null && Intrinsics.areEqual(((SendAuth.Resp) baseResp).state, pending.state)) {
                WeChatAuth.pendingLogin = null;
                Function1 func1 = (Function1) pending.onResult;
                int errCode = baseResp.errCode;
                // -2 and -4 are the SDK's user-cancel and auth-denied codes, and both are reported
                // as CANCELLED. Any other nonzero code, for example -1, is FAILED. A code of 0
                // succeeds only when the returned auth code is nonempty.
                boolean isCancelled = errCode == -4 || errCode == -2;
                UninstallResult localAuthStatus = UninstallResult.CANCELLED;
                if (isCancelled) {
                    func1.invoke(localAuthStatus);
                } else {
                    UninstallResult status1 = UninstallResult.FAILED;
                    if (errCode != 0) {
                        func1.invoke(status1);
                    } else {
                        String authCode = ((SendAuth.Resp) baseResp).code;
                        if (authCode == null || authCode.length() == 0) {
                            func1.invoke(status1);
                        } else {
                            window = getApplicationContext();
                            // Falls back to the activity itself when getApplicationContext returns
                            // null.
                            Context context = window == null ? this : window;
                            // onLoggedIn may be null. When set, it runs before either sign-in path
                            // starts.
                            Function0 callback = (Function0) pending.onLoggedIn;
                            if (callback != null) {
                                callback.invoke();
                            }
                            // Ordinal 1 signs in through AuthSession.signInWithCode. Ordinal 0
                            // builds an AccountActionTask with the current JWT and passes it to
                            // d_2.B0 with 31. Any other ordinal throws
                            // NoWhenBranchMatchedException. Both paths wrap onResult in a
                            // NameStatusMapper and differ only in its int argument.
                            int i = pending.mode.ordinal();
                            if (i == 1) {
                                // initialises AuthSession before the call
                                AuthSession companion = AuthSession.INSTANCE;
                                AuthSession.signInWithCode(context, authCode, true, new NameStatusMapper((L4.l_2) func1, 1));
                            } else if (i != 0) {
                                throw new NoWhenBranchMatchedException();
                            } else {
                                // initialises AuthSession before the token request
                                AuthSession companion = AuthSession.INSTANCE;
                                NameStatusMapper mapper = new NameStatusMapper((L4.l_2) func1, 0);
                                Context appContext = context.getApplicationContext();
                                Context taskContext = appContext != null ? appContext : context;
                                d_2.B0(31, new AccountActionTask(authCode, AuthSession.getJwt(taskContext), true, taskContext, mapper), null);
                            }
                        }
                    }
                }
            }
        }
        // Every path through onResp reaches this line, so the activity closes whether or not the
        // response matched a pending login.
        finish();
    }
}
