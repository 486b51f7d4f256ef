/*
 * A no-argument task whose kind, fixed at construction, picks what it does with the stored
 * context: for example, looking up the locale, posting an auth startup task, or syncing the
 * entitlement.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DeferredTask implements Function0 {
    public final Context context;

    public DeferredTask(Context context, int i) {
        this.kind = i;
        this.context = context;
    }

    @Override

    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return I18nUtils.getLocale(this.context);
            case 1:
                // Kind 1 only posts the work to WechatPayManager's handler and returns Unit at
                // once.
                WechatPayManager.getHandler().post(new AuthStartupTask(this.context, 5));
                return Unit.INSTANCE;
            case 2:
                JSONObject ent = EntitlementManager.INSTANCE.syncEntitlement(this.context, true);
                // Returns null when no entitlement comes back.
                if (ent == null) return null;
                String tier = ent.optString("tier");
                if (tier == null) return null;
                Log.i("WeChatPay", "entitlement tier=" + tier);
                // True only for the exact tier "pro"; a missing tier reads as the empty string
                // from org.json and gives false.
                return Boolean.valueOf(tier.equals("pro"));
            default:
                Context applicationContext = this.context.getApplicationContext();
                if (AuthSession.hasToken(applicationContext)) {
                    Context appContext = ProductCatalog.appContext;
                    if (appContext != null) {
                        AuthSession.hasToken(appContext);
                    }
                }
                return Unit.INSTANCE;
        }
    }

    public final int kind;
}
