/*
 * Builds a WebView for one bundle's H5 page, injects a JavaScript promise bridge and sends
 * {code,msg,data} replies back to the page. The constructor sets the theme flag and baseHost, then
 * setupWebView configures the view, registers ForResultWebView$Bridge as window.xbridge_native,
 * adds the scripts when the feature check passes and starts loading. The static helpers take the
 * host as a parameter: buildAppInfo and wrapResponse build reply maps, while runFlow finds a flow
 * file and either replies at once or launches an ActionFlowLoader on scope. Replies to a callback
 * id go through dispatchToPage, which serializes them with store and posts them to the UI thread.
 */
package cn.dalvovel.xbundleapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 承载 renvinia H5 页面的 WebView:
 * - 加载 https://<bundleName>.renvinia.local/<entry 去掉 "html/" 前缀之前的部分>
 * - 通过 addJavascriptInterface 暴露 window.xbridge_native,并注入 window.xbridge.* shim。
 * - 返回格式统一:{code,msg,data}。
 */
public final class XBridgeWebHost {
    /**
     * Context for the WebView and the locale lookups in buildAppInfo, and the activity whose UI
     * thread dispatchToPage posts to.
     */
    public final Activity activity;
    public final String bundleName;
    public final String entry;
    public final boolean dark;
    public final L4.l_2 host;
    public final L4.a_2 resultSink;
    /**
     * One Gson instance serializes every reply map in dispatchToPage.
     */
    public final com.google.gson.Gson store;
    /**
     * Its context is a fresh job plus Dispatchers.getMain(), and runFlow launches each
     * ActionFlowLoader in it.
     */
    public final kotlinx.coroutines.CoroutineScope scope;
    /**
     * Both the page URL and the allowed origin for the injected scripts are built from it, so the
     * two always match.
     */
    public final String baseHost;
    public WebView webView;
    public final x4.j_2 bridge;

    /**
     * dark and baseHost are assigned before the WebView is built because setupWebView reads both
     * for the background, the scripts and the URL.
     */
    public XBridgeWebHost(Activity activity, String bundleName, String entry, boolean dark,
                          L4.l_2 host, L4.a_2 resultSink) {
        this.activity = activity;
        this.bundleName = bundleName;
        this.entry = entry;
        this.dark = dark;
        this.host = host;
        this.resultSink = resultSink;
        this.store = new com.google.gson.Gson();
        kotlinx.coroutines.CompletableJob job = X4.B_2.e();
        kotlinx.coroutines.CoroutineDispatcher defaultDispatcher = kotlinx.coroutines.Dispatchers.getDefault();
        this.scope = X4.B_2.b(job.plus(kotlinx.coroutines.Dispatchers.getMain()));
        // Lower-cased with Locale.ROOT so the host does not change with the device locale, e.g.
        // "Weather" becomes "weather.renvinia.local".
        this.baseHost = bundleName.concat(".renvinia.local").toLowerCase(Locale.ROOT);
        setupWebView(this.webView = new WebView(activity));
        this.bridge = new x4.j_2(new SourceInitializer(this, 0));
    }

    /** appInfo 返回的数据:平台、主题、语言及宿主附加信息。 */
    public static final LinkedHashMap buildAppInfo(XBridgeWebHost webHost) {
        // Five fixed entries, then AppHelper.appInfoExtras is merged in. language and locale both
        // come from resolveLocale, so a page reading either key gets the same value.
        x4.f_2 platform = new x4.f_2("platform", "android");
        boolean dark = webHost.dark;
        // The theme is reported twice, as a string under theme and as a Boolean under dark, e.g.
        // dark=true gives theme="dark" and dark=true.
        String themeStr = dark ? "dark" : "light";
        x4.f_2[] entries = new x4.f_2[5];
        entries[0] = platform;
        entries[1] = new x4.f_2("theme", themeStr);
        entries[2] = new x4.f_2("dark", Boolean.valueOf(dark));
        Activity activity = webHost.activity;
        entries[3] = new x4.f_2("language", WidgetHelpers.resolveLocale(activity));
        entries[4] = new x4.f_2("locale", WidgetHelpers.resolveLocale(activity));
        return y4.w_2.K0(y4.w_2.H0(entries),
                AppHelper.appInfoExtras(activity, WidgetHelpers.resolveLocale(activity)));
    }

    /** 成功结果:{code:0,msg:"",data}。 */
    public static final Map wrapResponse(XBridgeWebHost webHost, Object data) {
        // runFlow's error replies use the same three keys with negative codes and null data: -5
        // for a bad flow name, -6 for a missing bundle or flow file.
        x4.f_2[] entries = new x4.f_2[3];
        entries[0] = new x4.f_2("code", 0);
        entries[1] = new x4.f_2("msg", "");
        entries[2] = new x4.f_2("data", data);
        return y4.w_2.H0(entries);
    }

    /**
     * 在当前 bundle 中查找 flow 文件并异步执行;dataFlow 为 true 时找 .df,否则找 .af/.flow.json/.json。
     */
    public static final void runFlow(XBridgeWebHost webHost, Map request, int timeoutMs, String callbackId,
                                     boolean dataFlow) {
        // A missing key or any non-String value, such as a number, leaves flow null and gets the
        // -5 "bad flow" reply.
        Object flowValue = request.get("flow");
        String flow;
        if (flowValue instanceof String) {
            flow = (String) flowValue;
        } else {
            flow = null;
        }
        // 拒绝含 ".." 的 flow 名,避免跳出 bundle 目录
        if (flow != null && !U4.r_2.z0(flow, "..", false)) {
            // params is used only if it is a Map; a missing key or any other type, such as a list,
            // is replaced by y4.t_2.a rather than passed on as null.
            Object paramsValue = request.get("params");
            Map params;
            if (paramsValue instanceof Map) {
                params = (Map) paramsValue;
            } else {
                params = null;
            }
            Map flowParams = params == null ? y4.t_2.a : params;
            // The bundle is looked up by name on each call; a null result falls through to the -6
            // "no bundle" reply below.
            BundleInfo bundle = BundleRepo.findBundle(webHost.bundleName);
            if (bundle != null) {
                // dataFlow chooses between two candidate lists, each naming page/flow paths before
                // xWidget/flow ones, and every path is resolved against bundle.dir.
                Iterator iterator = (dataFlow
                        ? y4.l_2.V(new String[]{A0.t_2.p("page/flow/", flow, ".df"), A0.t_2.p("xWidget/flow/", flow, ".df")})
                        : y4.l_2.V(new String[]{A0.t_2.p("page/flow/", flow, ".af"),
                        A0.t_2.p("page/flow/", flow, ".flow.json"), A0.t_2.p("page/flow/", flow, ".json"),
                        A0.t_2.p("xWidget/flow/", flow, ".af")})).iterator();
                Object found;
                String candidate;
                // The loop stops at the first candidate whose file exists, and found is null only
                // once every candidate has been tried, so a non-null flowPath always names an
                // existing file.
                do {
                    if (!iterator.hasNext()) {
                        found = null;
                        break;
                    }
                    found = iterator.next();
                    candidate = (String) found;
                } while (!new File(bundle.dir, candidate).exists());
                String flowPath = (String) found;
                // A missing file reuses code -6, so the page can tell it apart from a missing
                // bundle only by msg.
                if (flowPath == null) {
                    x4.f_2[] entries = new x4.f_2[3];
                    entries[0] = new x4.f_2("code", -6);
                    entries[1] = new x4.f_2("msg", "flow not found");
                    entries[2] = new x4.f_2("data", null);
                    webHost.dispatchToPage(callbackId, y4.w_2.H0(entries));
                    return;
                }
                // callbackId, params, the bundle, dataFlow, timeoutMs and the chosen path all go
                // to ActionFlowLoader; runFlow itself applies no timeout.
                ActionFlowLoader coroutine = new ActionFlowLoader(webHost, callbackId, flowParams, bundle, dataFlow,
                        timeoutMs, flowPath);
                // runFlow returns before the flow finishes, and answering callbackId is left to
                // ActionFlowLoader.
                X4.B_2.v(webHost.scope, null, coroutine, 3);
                return;
            }
            x4.f_2[] entries = new x4.f_2[3];
            entries[0] = new x4.f_2("code", -6);
            entries[1] = new x4.f_2("msg", "no bundle");
            entries[2] = new x4.f_2("data", null);
            webHost.dispatchToPage(callbackId, y4.w_2.H0(entries));
        } else {
            // Also reached for any name containing "..", e.g. "../x", so such names are refused
            // before the bundle is looked up.
            x4.f_2[] entries = new x4.f_2[3];
            entries[0] = new x4.f_2("code", -5);
            entries[1] = new x4.f_2("msg", "bad flow");
            entries[2] = new x4.f_2("data", null);
            webHost.dispatchToPage(callbackId, y4.w_2.H0(entries));
        }
    }

    /**
     * Each call builds a new 404 text/plain response with its own empty byte stream.
     */
    public static WebResourceResponse notFoundResponse() {
        return new WebResourceResponse("text/plain", "utf-8", 404, "Not Found", y4.t_2.a,
                new ByteArrayInputStream(new byte[0]));
    }

    /** 把结果序列化为 JSON,转义成可放进单引号 JS 字符串的形式,在 UI 线程回调给页面。 */
    public final void dispatchToPage(String callbackId, Map result) {
        String json = store.toJson(result);
        // Backslashes are doubled before quotes are escaped; in the reverse order the backslash
        // just added would be doubled too, turning it's into it\\'s, which ends a single-quoted
        // string early. Newlines become \n and carriage returns are removed.
        String escaped = U4.z_2.v0(U4.z_2.v0(U4.z_2.v0(U4.z_2.v0(json, "\\", "\\\\"), "'", "\\'"), "\n", "\\n"), "\r", "");
        // callbackId gets the same backslash and quote escaping but no newline handling; ids made
        // by the shim, such as cb3, contain none of these characters.
        B0.f_2 resolver = new B0.f_2(this, callbackId.replace("\\", "\\\\").replace("'", "\\'"), escaped, 14);
        // A WebView must be used on its UI thread, so this method can be called from any thread.
        activity.runOnUiThread(resolver);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void setupWebView(WebView wv) {
        // The background is set before the first load, so the view shows the theme color until the
        // page paints.
        wv.setBackgroundColor(Color.parseColor(dark ? "#0B0C0E" : "#F5F6F8"));
        WebSettings settings = wv.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Registered before loadUrl because objects added with addJavascriptInterface only appear
        // to a page on its next load; this makes window.xbridge_native available on the first
        // page.
        wv.addJavascriptInterface(new ForResultWebView$Bridge(this), "xbridge_native");

        String themeJs = bridgeJs();
        // The origin set passed with both scripts is built from https plus baseHost, the same
        // origin the page is loaded from.
        Set allowedOrigins = m2.a_2.m0("https://" + baseHost);
        // 支持时在 document_start 注入主题脚本与 window.xbridge shim
        if (J0.f_2.w("DOCUMENT_START_SCRIPT")) {
            y0.b_2.a(wv, themeJs, allowedOrigins);
            // The shim returns at once if window.xbridge exists, so a second run keeps pending
            // callbacks. invoke stores each resolver under an id cb1, cb2, ... and posts JSON to
            // xbridge_native, and a throw there resolves code -1 'no-bridge'. With no timeout it
            // sends 10000 and resolves code -2 after 10 s; timeout 0, as alert and confirm pass,
            // sends 0 and sets no timer. __xbridgeResolve ignores ids already settled, so a native
            // reply after a timeout is dropped, and unparsable JSON resolves code -1 'parse'.
            y0.b_2.a(wv,
                    "\n(function(){\n  if (window.xbridge) return;\n  var cbs={}, seq=0;\n  window.__xbridgeResolve=function(id,json){var cb=cbs[id];if(!cb)return;delete cbs[id];try{cb(JSON.parse(json));}catch(e){cb({code:-1,msg:'parse',data:null});}};\n  function invoke(method,params,timeoutMs){return new Promise(function(resolve){\n    var id='cb'+(++seq);cbs[id]=resolve;\n    try{window.xbridge_native.postMessage(JSON.stringify({callbackId:id,method:method,params:params||{},timeout:(timeoutMs==null?10000:timeoutMs)}));}\n    catch(e){resolve({code:-1,msg:'no-bridge',data:null});return;}\n    if(timeoutMs!==0){setTimeout(function(){if(cbs[id]){delete cbs[id];resolve({code:-2,msg:'timeout',data:null});}},timeoutMs||10000);}\n  });}\n  window.xbridge={\n    invoke:invoke,\n    runFlow:function(flow,params,timeout){return invoke('runActionFlow',{flow:flow,params:params||{},timeout:timeout},timeout);},\n    runActionFlow:function(flow,params,timeout){return invoke('runActionFlow',{flow:flow,params:params||{},timeout:timeout},timeout);},\n    runDataFlow:function(flow,params,timeout){return invoke('runDataFlow',{flow:flow,params:params||{},timeout:timeout},timeout);},\n    getData:function(key){return invoke('getData',{key:key});},\n    credentialState:function(declId){return invoke('credentialState',{declId:declId});},\n    setData:function(key,value){return invoke('setData',{key:key,value:value});},\n    route:function(url){return invoke('route',{url:url});},\n    toast:function(msg,type){return invoke('toast',{msg:msg,type:type});},\n    haptic:function(type){return invoke('haptic',{type:type});},\n    closePage:function(){return invoke('closePage');},\n    setResult:function(p){return invoke('setResult',p||{});},\n    // \u540c\u6b65\u901a\u9053\u4f18\u5148:\u56de\u5305\u4e0d\u7ecf\u5bbf\u4e3b\u4e3b\u7ebf\u7a0b(\u4e3b\u7ebf\u7a0b\u5361\u4f4f\u65f6\u5f02\u6b65\u90a3\u6761\u4f1a\u8d85\u65f6,\u9875\u9762\u8bfb\u4e0d\u5230\u8bed\u8a00)\u3002\u8001\u5bbf\u4e3b / \u53d6\u4e0d\u5230 \u2192 \u9000\u56de invoke\u3002\n    appInfo:function(){try{var n=window.xbridge_native;if(n&&typeof n.appInfoSync==='function'){var s=n.appInfoSync();if(s)return Promise.resolve(JSON.parse(s));}}catch(e){}return invoke('appInfo');},\n    refreshWidget:function(pid){return invoke('refreshWidget',{pid:pid});},\n    // \u4e3b\u8bed\u662f**\u7528\u6237\u5728\u6311**,\u4e0d\u662f\u5305\u5728\u52a0 \u2014\u2014 \u843d\u76d8\u53ea\u53d1\u751f\u5728\u9762\u677f\u91cc\u7684\u539f\u751f\u6309\u94ae\u4e0a\u3002\u8c03\u7528\u540e\u522b\u63d0\u793a\u300c\u5df2\u6dfb\u52a0\u300d\u3002\n    pickWidgets:function(items){return invoke('pickWidgets',{items:items||[]});},\n    // \u53cd\u9988\u539f\u8bed:\u4e0e AF ui.* \u540c\u4e00\u5b9e\u73b0\u4f53\u3002\u26a0\ufe0f \u9875\u9762**\u4e0d\u8981**\u7528 window.alert/confirm(\u56db\u7aef\u4e0d\u4e00\u81f4\u4e14\u9003\u51fa\u5bb9\u5668)\u3002\n    // \u26a0\ufe0f \u4ea4\u4e92\u7c7b\u5fc5\u987b\u4f20 timeout=0(= \u4e0d\u8bbe\u8d85\u65f6):\u5728\u7b49\u7528\u6237\u64cd\u4f5c,\u800c invoke \u9ed8\u8ba4 10s(iPad \u771f\u673a\u9a8c\u6536\u6293\u5230)\u3002\n    alert:function(title,message,okText){return invoke('alert',{title:title,message:message,okText:okText},0);},\n    confirm:function(title,message,opts){return invoke('confirm',{title:title,message:message,opts:opts||{}},0);},\n    showLoading:function(text){return invoke('showLoading',{text:text});},\n    hideLoading:function(){return invoke('hideLoading',{});},\n    singleValue:function(config){return invoke('singleValue',{config:config||{}},0);},\n    // \u300c\u6dfb\u52a0\u63d0\u9192\u300d\u540c\u610f\u9762\u677f(alert.add \u7684 H5 \u5916\u89c2)\u2192 \"ok\" | \"cancel\" | \"quota\"\u3002\u4e3b\u8bed\u662f\u7528\u6237:\n    // \u5b9e\u4f8b\u53ea\u5728\u7528\u6237\u6309\u4e0b\u9762\u677f\u4e3b\u6309\u94ae\u65f6\u843d\u76d8\u3002\u7b49\u7528\u6237\u64cd\u4f5c,timeout=0\u3002\n    alertAdd:function(opts){var o=opts||{};return invoke('alertAdd',{id:o.id,params:o.params},0);},\n    alertRemove:function(opts){var o=opts||{};return invoke('alertRemove',{id:o.id,params:o.params});},\n    // \u670d\u52a1\u5668\u901a\u77e5\u6388\u6743(doc/push-relay.md):\u672c\u7aef\u7b2c\u4e00\u671f\u6052\u56de {status:\"unsupported\"},\u5305\u9000\u56de\u5b9a\u65f6\u68c0\u67e5\u3002\n    pushGrant:function(o){return invoke('pushGrant',{probe:!!(o&&o.probe===true)},0);},\n    removeWidget:function(widgetId){return invoke('removeWidget',{widgetId:widgetId});},\n    // 2026-08-23 \u7531 updateBrick \u6539\u540d(B5,\u4e0e AF widget.updateParams \u5bf9\u9f50);\u65e0\u522b\u540d\u3001\u786c\u5207\u3002\n    updateParams:function(brickId,params){return invoke('updateParams',{brickId:brickId,params:params||{}});},\n    installBundle:function(id,version,ref){return invoke('installBundle',{id:id,version:version,ref:ref});},\n    // \u26a0\ufe0f native \u4fa7\u52a0\u4e86 case\u3001capabilities \u91cc\u4e5f\u5217\u4e86\u540d,\u9875\u9762\u4ecd\u7136\u8c03\u4e0d\u5230 \u2014\u2014 \u8fd9\u4efd JS \u95e8\u9762\n    //    \u624d\u662f H5 \u552f\u4e00\u80fd\u770b\u89c1\u7684\u8868\u9762\u3002\u5c11\u8fd9\u4e00\u884c = `xbridge.installedBundles` undefined,\n    //    \u5546\u5e97\u9759\u9ed8\u9000\u56de\u300c\u5168\u90e8\u672a\u5b89\u88c5\u300d,\u5df2\u88c5\u7684\u5305\u6c38\u8fdc\u663e\u793a\u300c\u83b7\u53d6\u300d(2026-08-16 \u5b9e\u6d4b\u66b4\u9732)\u3002\n    installedBundles:function(){return invoke('installedBundles');},\n    isRenviNiaEnv:function(){return true;}\n  };\n})();\n",
                    allowedOrigins);
        }
        // ResultPageClient gets the theme script and this host, and it is installed before
        // loadUrl, so the first navigation already goes through it.
        wv.setWebViewClient(new ResultPageClient(themeJs, this));

        wv.loadUrl("https://" + baseHost + "/" + U4.r_2.P0(entry, "html/"));
    }

    /** 设置 data-theme / color-scheme,并注入禁用点按高亮与文本选择的全局样式(输入框除外)。 */
    private String bridgeJs() {
        // themeStr is only "dark" or "light", so it needs no escaping inside the script's quoted
        // strings. The xb-nosel id check keeps a single style element if the script runs more than
        // once, while the theme attribute and color scheme are simply set again.
        String themeStr = dark ? "dark" : "light";
        return "(function(){var e=document.documentElement;" +
                "e.setAttribute('data-theme','" + themeStr + "');" +
                "e.style.colorScheme='" + themeStr + "';" +
                "if(!document.getElementById('xb-nosel')){var s=document.createElement('style');" +
                "s.id='xb-nosel';s.textContent='*{-webkit-tap-highlight-color:transparent}" +
                "html,body{-webkit-user-select:none;user-select:none}" +
                "input,textarea,[contenteditable=\\\"true\\\"]{-webkit-user-select:text;user-select:text}';" +
                "(document.head||document.documentElement).appendChild(s);}" +
                "})();";
    }

}
