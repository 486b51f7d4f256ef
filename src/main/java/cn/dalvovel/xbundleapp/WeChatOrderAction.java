/*
 * Runs one of two order operations for a Context and key, taking the order id as its argument:
 * action 0 fetches the order and returns its status, any other action deletes the order from local
 * storage. Any throwable from either branch is rethrown as is.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class WeChatOrderAction implements Function1 {

    public final int action;

    public final Context context;

    public final String key;

    public WeChatOrderAction(int action, Context context, String key) {
        this.action = action;
        this.context = context;
        this.key = key;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            switch (this.action) {
                case 0:
                    {
                        // Fetches the order and returns its validated status
                        String id = (String) obj;
                        // For id "42" the request path is "order/42"; the reply must echo that id
                        // and carry one of the four listed statuses, or IllegalArgumentException
                        // is thrown.
                        String path = "order/".concat(id);
                        String key = this.key;
                        JSONObject body = WechatPayManager.request(this.context, path, null, key, true);
                        if (!Intrinsics.areEqual(body.getString("orderId"), id)) {
                            throw new IllegalArgumentException("Failed requirement.");
                        }
                        String status = body.getString("status");
                        if (!y4.l_2.V(new String[]{"pending", "paid", "closed", "refunded"}).contains(status)) {
                            throw new IllegalArgumentException("Failed requirement.");
                        }
                        Log.i("WeChatPay", "order_state id=" + id + " status=" + status);
                        return status;
                    }
                default:
                    {
                        // Removes the order from the stored order list
                        Context context = this.context;
                        String key = this.key;
                        String id = (String) obj;
                        // Load, remove and write happen under the WechatPayManager.INSTANCE lock,
                        // so two removals locked on it cannot overwrite each other's changes;
                        // removing an absent id still rewrites the list.
                        synchronized (WechatPayManager.INSTANCE) {
                            JSONObject orders = WechatPayManager.loadOrderJson(context, key);
                            orders.remove(id);
                            // commit writes synchronously and returns whether it succeeded; a
                            // false result throws IllegalStateException.
                            if (!context.getSharedPreferences("wechat-pay-orders", 0).edit().putString(key, orders.toString())
                                    .commit()) {
                                throw new IllegalStateException("Check failed.");
                            }
                        }
                        return Unit.INSTANCE;
                    }
            }
        } catch (Throwable thrown) {
            // Erasure makes the cast in sneakyThrow unchecked, so the original throwable leaves
            // invoke unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
