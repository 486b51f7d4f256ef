/*
 * Activity that receives WeChat payment callbacks and has the same entry flow as the login entry
 * activity. onCreate and onNewIntent pass the intent to handleIntent, and the activity finishes if
 * consent is needed or the intent is not handled. onResp logs a PayResp's error code and asks
 * WechatPayManager to reconcile orders using the application context. Every response ends with a
 * finish that has no transition animation.
 */
package com.raldenex.numable.wxapi;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.dalvovel.xbundleapp.PurchaseOrderParser;
import cn.dalvovel.xbundleapp.WeChatAuth;
import cn.dalvovel.xbundleapp.WechatPayManager;
import cn.dalvovel.xbundleapp.WidgetHelpers;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.List;

import kotlin.Result.Failure;
import kotlin.ResultKt;

public final class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private final void handle(Intent intent) {
        if (WidgetHelpers.needsPrivacyConsent(this)) {
            finish();
            return;
        }
        // Reading these static fields makes sure both classes are initialised before handleIntent
        // can call back into onResp.
        WechatPayManager wechatPayManager = WechatPayManager.INSTANCE;
        List productIds = PurchaseOrderParser.productIds;
        Object result;
        try {
            result = WeChatAuth.INSTANCE.getApi(this).handleIntent(intent, this);
        } catch (Throwable e) {
            result = ResultKt.createFailure(e);
        }
        // a failed call counts as not handled
        Boolean notHandled = Boolean.FALSE;
        if (!(Boolean) (result instanceof Failure ? notHandled : result)) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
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
        if (baseResp != null) {
            WechatPayManager wechatPayManager = WechatPayManager.INSTANCE;
            List productIds = PurchaseOrderParser.productIds;
            if (baseResp instanceof PayResp) {
                String out_trade_no = "sdk_response code=" + baseResp.errCode;
                Log.i("WeChatPay", out_trade_no);
                Context application = getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(application, "getApplicationContext(...)");
                // The second argument is true only for errCode -2, the SDK's user-cancel code.
                // Success (0) and other failures pass false, so reconciliation runs for every
                // PayResp.
                WechatPayManager.INSTANCE.reconcileOrders(
                        application,
                        baseResp.errCode == -2,
                        null);
            }
        }
        finish();
    }
}
