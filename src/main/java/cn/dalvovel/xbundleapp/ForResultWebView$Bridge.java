/*
 * Exposes methods to JavaScript in a WebView and turns page messages into host actions.
 * postMessage parses a JSON envelope with callbackId, method, params and timeout, then acts on it
 * in one of two ways. For flow methods it starts a flow on the host. For the rest it runs a UI
 * action and answers through dispatchToPage under the same callbackId. appInfoSync returns app
 * info directly as a JSON string instead of by callback.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import java.util.Map;

public final class ForResultWebView$Bridge {
    public final XBridgeWebHost host;

    public ForResultWebView$Bridge(XBridgeWebHost host) {
        this.host = host;
    }

    /**
     * Builds the same wrapped app info that the "appInfo" message sends and serialises it with the
     * host's store. A throwable during building or serialising becomes a failure value and then an
     * empty string, so nothing is thrown into JavaScript.
     */
    @JavascriptInterface
    public final String appInfoSync() {
        XBridgeWebHost host = this.host;
        Object result;
        try {
            result = host.store.toJson(XBridgeWebHost.wrapResponse(host, XBridgeWebHost.buildAppInfo(host)));
        } catch (Throwable th) {
            result = x4.a_2.b(th);
        }
        if (result instanceof kotlin.Result.Failure) {
            result = "";
        }
        return (String) result;
    }

    @JavascriptInterface
    public final void postMessage(String str) {
        XBridgeWebHost host = this.host;
        M4.j_2.e(str, "json");
        Map map;
        // Unparseable JSON is dropped with no reply, because no callbackId is known yet.
        try {
            map = (Map) host.store.fromJson(str, Map.class);
        } catch (Exception unused) {
            return;
        }
        M4.j_2.b(map);
        Object obj = map.get("callbackId");
        String callbackId = obj instanceof String ? (String) obj : null;
        // A message without a string callbackId, or later without a string method, is ignored and
        // gets no reply.
        if (callbackId == null) {
            return;
        }
        Object obj2 = map.get("method");
        String method = obj2 instanceof String ? (String) obj2 : null;
        if (method == null) {
            return;
        }
        Object obj3 = map.get("params");
        Map params = obj3 instanceof Map ? (Map) obj3 : null;
        // A missing or non-map params falls back to y4.t_2.a, so params is never null in the
        // handlers below.
        if (params == null) {
            params = y4.t_2.a;
        }
        Object obj4 = map.get("timeout");
        Number number = obj4 instanceof Number ? (Number) obj4 : null;
        // Any JSON number is accepted and truncated by intValue, so 2500.7 becomes 2500. The
        // default is 10000 when the key is absent or not a number.
        int timeout = number != null ? number.intValue() : 10000;
        Activity activity = host.activity;
        // The three flow methods reply later through runFlow, and runDataFlow is the only one
        // passing true. The UI actions are posted to the UI thread and answered immediately with
        // an empty success, without waiting for the posted work.
        switch (method) {
            case "runActionFlow":
                XBridgeWebHost.runFlow(host, params, timeout, callbackId, false);
                return;
            case "appInfo":
                host.dispatchToPage(callbackId, XBridgeWebHost.wrapResponse(host, XBridgeWebHost.buildAppInfo(host)));
                return;
            case "closePage":
            case "back":
                activity.runOnUiThread(new TaskRunnable(7, host));
                host.dispatchToPage(callbackId, XBridgeWebHost.wrapResponse(host, null));
                return;
            case "route": {
                Object obj5 = params.get("url");
                String url = obj5 instanceof String ? (String) obj5 : null;
                // A route without a string url still gets a success reply; only the navigation
                // task is skipped.
                if (url != null) {
                    activity.runOnUiThread(new app.tasks.DispatchTask(21, url, host));
                }
                host.dispatchToPage(callbackId, XBridgeWebHost.wrapResponse(host, null));
                return;
            }
            case "toast":
                activity.runOnUiThread(new MessageDispatchTask(host, params, 2));
                host.dispatchToPage(callbackId, XBridgeWebHost.wrapResponse(host, null));
                return;
            case "runDataFlow":
                XBridgeWebHost.runFlow(host, params, timeout, callbackId, true);
                return;
            case "setResult":
                activity.runOnUiThread(new MessageDispatchTask(host, params, 1));
                host.dispatchToPage(callbackId, XBridgeWebHost.wrapResponse(host, null));
                return;
            case "runFlow":
                XBridgeWebHost.runFlow(host, params, timeout, callbackId, false);
                return;
            default:
                break;
        }
        // Any method not matched above falls out of the switch and receives code -4, msg "unknown"
        // and null data.
        host.dispatchToPage(callbackId, y4.w_2.H0(new x4.f_2[]{new x4.f_2("code", -4), new x4.f_2("msg", "unknown"), new x4.f_2("data", null)}));
    }
}
