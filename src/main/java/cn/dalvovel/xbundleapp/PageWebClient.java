/*
 * Serves a bundle's page files to the page activity's WebView and decides where main-frame
 * navigations go. Requests to the activity's own host are answered from the bundle that
 * BundleRegistry finds; HTML responses also get a Content-Security-Policy, and their title is
 * cached per path. Requests to other hosts fall through to normal loading. Page start and page
 * finish both re-run the activity's bridge script, and page start also injects a JavaScript
 * xbridge facade when document-start scripts are unsupported. The hasLoaded flag shared with the
 * activity is set when a page finishes and cleared when a lost renderer is rebuilt, and link
 * interception only acts while it is true.
 */
package cn.dalvovel.xbundleapp;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.webkit.WebViewFeature;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.MatchResult;
import kotlin.text.StringsKt;

import util.PatternFlags;
import app.support.BaseDecoder;

/** PageActivity 的 WebViewClient:同 host 请求直接读包内文件返回;
 *  主 frame 跳转按 scheme、用户手势与当前路由决定是否交给外部打开。 */
public final class PageWebClient extends WebViewClient {

    /**
     * Callbacks read and write the activity's fields directly (hasLoaded, host, titles, webView)
     * instead of keeping any state in this client.
     */
    public final PageActivity activity;

    public PageWebClient(PageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        // Runs after each history change, including reloads, so the back button is refreshed
        // whenever the history moves.
        PageActivity.updateBackButton(activity);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        PageActivity pa = this.activity;
        // Until this is true, shouldOverrideUrlLoading lets every navigation through, so the
        // initial load and its redirects are never sent outside.
        pa.hasLoaded = true;

        // 页面加载完后再跑一次 bootScript
        if (view != null) {
            // The result callback is null, so any return value or script error is dropped.
            view.evaluateJavascript(pa.bridgeScript, null);
        }

        Log.i("renvinia", pa.bundleId + " 页面加载完成 url=" + url);
        PageActivity.updateBackButton(pa);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        // A null url is parsed as an empty string, whose host is null, so loadedHost falls back to
        // an empty string.
        String newHost = Uri.parse(url == null ? "" : url).getHost();
        String h = newHost != null ? newHost : "";
        activity.loadedHost = h;
        // The default title text is the URL path; for example, a URL ending in '/shop/list' gives
        // '/shop/list'.
        activity.titleText = Uri.parse(url != null ? url : "").getPath();
        if (activity.titleOverride != null) {
            // 页面自设的标题随导航失效
            activity.titleOverride = null;
            if (activity.titleBar != null) {
                activity.titleBar.setTitle(activity.resolveTitle());
            }
        }
        if (activity.titleBar != null) {
            // Each new navigation un-collapses the title bar, whether or not a title override was
            // cleared.
            activity.titleBar.setCollapsed(false, false);
        }
        // 已在显示外站时,跳到别的外站就把新 host 刷到 originView 上
        if (activity.originalUrl != null && url != null && activity.isExternalHttpUrl(url)) {
            activity.originalUrl = url;
            if (activity.originView != null) {
                String oh = Uri.parse(url).getHost();
                activity.originView.setText(StringsKt.removePrefix(oh != null ? oh : url, "www."));
            }
        }

        if (view != null) {
            // Together with the run in onPageFinished, the bridge script runs twice for each page
            // load.
            view.evaluateJavascript(activity.bridgeScript, null);
        }

        // 不支持 DOCUMENT_START_SCRIPT 时,在这里注入 xbridge 门面
        if (!WebViewFeature.isFeatureSupported("DOCUMENT_START_SCRIPT") && view != null) {
            // Each call gets an id 'cbN', and its resolver waits in cbs until native code calls
            // window.__xbridgeResolve(id, json); a reply that is not valid JSON resolves
            // {code:-1,msg:'parse'}. Without a timeout, the message carries 10000 and a 10 s timer
            // resolves {code:-2,msg:'timeout'}; a timeout of 0 sets no timer, which the alert,
            // confirm, singleValue and alertAdd calls use. The early return on an existing
            // window.xbridge keeps pending callbacks intact if the facade is injected twice into
            // one document.
            view.evaluateJavascript("\n"
                    + "(function(){\n"
                    + "  if (window.xbridge) return;\n"
                    + "  var cbs={}, seq=0;\n"
                    + "  window.__xbridgeResolve=function(id,json){var cb=cbs[id];if(!cb)return;delete cbs[id];try{cb(JSON.parse(json));}catch(e){cb({code:-1,msg:'parse',data:null});}};\n"
                    + "  function invoke(method,params,timeoutMs){return new Promise(function(resolve){\n"
                    + "    var id='cb'+(++seq);cbs[id]=resolve;\n"
                    + "    try{window.xbridge_native.postMessage(JSON.stringify({callbackId:id,method:method,params:params||{},timeout:(timeoutMs==null?10000:timeoutMs)}));}\n"
                    + "    catch(e){resolve({code:-1,msg:'no-bridge',data:null});return;}\n"
                    + "    if(timeoutMs!==0){setTimeout(function(){if(cbs[id]){delete cbs[id];resolve({code:-2,msg:'timeout',data:null});}},timeoutMs||10000);}\n"
                    + "  });}\n"
                    + "  window.xbridge={\n"
                    + "    invoke:invoke,\n"
                    + "    runFlow:function(flow,params,timeout){return invoke('runActionFlow',{flow:flow,params:params||{},timeout:timeout},timeout);},\n"
                    + "    runActionFlow:function(flow,params,timeout){return invoke('runActionFlow',{flow:flow,params:params||{},timeout:timeout},timeout);},\n"
                    + "    runDataFlow:function(flow,params,timeout){return invoke('runDataFlow',{flow:flow,params:params||{},timeout:timeout},timeout);},\n"
                    + "    getData:function(key){return invoke('getData',{key:key});},\n"
                    + "    credentialState:function(declId){return invoke('credentialState',{declId:declId});},\n"
                    + "    setData:function(key,value){return invoke('setData',{key:key,value:value});},\n"
                    + "    route:function(url){return invoke('route',{url:url});},\n"
                    + "    toast:function(msg,type){return invoke('toast',{msg:msg,type:type});},\n"
                    + "    haptic:function(type){return invoke('haptic',{type:type});},\n"
                    + "    closePage:function(){return invoke('closePage');},\n"
                    + "    setResult:function(p){return invoke('setResult',p||{});},\n"
                    + "    // 同步通道优先:回包不经宿主主线程(主线程卡住时异步那条会超时,页面读不到语言)。老宿主 / 取不到 → 退回 invoke。\n"
                    + "    appInfo:function(){try{var n=window.xbridge_native;if(n&&typeof n.appInfoSync==='function'){var s=n.appInfoSync();if(s)return Promise.resolve(JSON.parse(s));}}catch(e){}return invoke('appInfo');},\n"
                    + "    refreshWidget:function(pid){return invoke('refreshWidget',{pid:pid});},\n"
                    + "    // 主语是**用户在挑**,不是包在加 —— 落盘只发生在面板里的原生按钮上。调用后别提示「已添加」。\n"
                    + "    pickWidgets:function(items){return invoke('pickWidgets',{items:items||[]});},\n"
                    + "    // 反馈原语:与 AF ui.* 同一实现体。\u26a0\ufe0f 页面**不要**用 window.alert/confirm(四端不一致且逃出容器)。\n"
                    + "    // \u26a0\ufe0f 交互类必须传 timeout=0(= 不设超时):在等用户操作,而 invoke 默认 10s(iPad 真机验收抓到)。\n"
                    + "    alert:function(title,message,okText){return invoke('alert',{title:title,message:message,okText:okText},0);},\n"
                    + "    confirm:function(title,message,opts){return invoke('confirm',{title:title,message:message,opts:opts||{}},0);},\n"
                    + "    showLoading:function(text){return invoke('showLoading',{text:text});},\n"
                    + "    hideLoading:function(){return invoke('hideLoading',{});},\n"
                    + "    singleValue:function(config){return invoke('singleValue',{config:config||{}},0);},\n"
                    + "    // 「添加提醒」同意面板(alert.add 的 H5 外观)→ \"ok\" | \"cancel\" | \"quota\"。主语是用户:\n"
                    + "    // 实例只在用户按下面板主按钮时落盘。等用户操作,timeout=0。\n"
                    + "    alertAdd:function(opts){var o=opts||{};return invoke('alertAdd',{id:o.id,params:o.params},0);},\n"
                    + "    alertRemove:function(opts){var o=opts||{};return invoke('alertRemove',{id:o.id,params:o.params});},\n"
                    + "    // 服务器通知授权(doc/push-relay.md):本端第一期恒回 {status:\"unsupported\"},包退回定时检查。\n"
                    + "    pushGrant:function(o){return invoke('pushGrant',{probe:!!(o&&o.probe===true)},0);},\n"
                    + "    removeWidget:function(widgetId){return invoke('removeWidget',{widgetId:widgetId});},\n"
                    + "    // 2026-08-23 由 updateBrick 改名(B5,与 AF widget.updateParams 对齐);无别名、硬切。\n"
                    + "    updateParams:function(brickId,params){return invoke('updateParams',{brickId:brickId,params:params||{}});},\n"
                    + "    installBundle:function(id,version,ref){return invoke('installBundle',{id:id,version:version,ref:ref});},\n"
                    + "    // \u26a0\ufe0f native 侧加了 case、capabilities 里也列了名,页面仍然调不到 —— 这份 JS 门面\n"
                    + "    //    才是 H5 唯一能看见的表面。少这一行 = `xbridge.installedBundles` undefined,\n"
                    + "    //    商店静默退回「全部未安装」,已装的包永远显示「获取」(2026-08-16 实测暴露)。\n"
                    + "    installedBundles:function(){return invoke('installedBundles');},\n"
                    + "    isRenviNiaEnv:function(){return true;}\n"
                    + "  };\n"
                    + "})();\n",
                    null);
        }
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // 只记主 frame 的加载失败
        if (request != null && request.isForMainFrame()) {
            // Only main-frame failures are logged; subresource errors, such as a missing image,
            // are silent, and nothing is shown to the user here.
            Log.w("renvinia", activity.bundleId + " 页面加载失败 url=" + request.getUrl()
                    + " code=" + (error != null ? error.getErrorCode() : null)
                    + " desc=" + (error != null ? error.getDescription() : null));
        }
    }

    @Override
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // Returning true tells Android the loss was handled, so the app process is not killed
        // along with the renderer.
        PageActivity activity = this.activity;
        // 渲染进程崩溃或被回收:返回 true 表示已处理;若是当前 WebView,就原位换一个新的并重载
        Log.w("renvinia", activity.bundleId + " 渲染进程"
                + (detail != null && detail.didCrash() ? "崩溃" : "被回收") + ",重建 WebView 并重载");
        WebView old = activity.webView;
        // Only the activity's current WebView is rebuilt, and only while the activity is alive; a
        // stale view, or one lost during teardown, is just destroyed.
        if (view == old && !activity.isFinishing() && !activity.isDestroyed()) {
            // 新 WebView 放回原父容器的同一位置,沿用原 LayoutParams
            ViewParent parent = old.getParent();
            ViewGroup parentVg = parent instanceof ViewGroup ? (ViewGroup) parent : null;
            // index stays -1 when there is no ViewGroup parent, but in that case the new view is
            // never added, so the value goes unused.
            int index = parentVg != null ? parentVg.indexOfChild(old) : -1;
            ViewGroup.LayoutParams lp = old.getLayoutParams();
            if (parentVg != null) {
                parentVg.removeView(old);
            }
            // The dead view gets a plain client and no chrome client before destroy, so later
            // callbacks from it no longer reach this client.
            old.setWebViewClient(new WebViewClient());
            old.setWebChromeClient(null);
            // A failing destroy is caught and discarded, so the replacement still goes ahead.
            try {
                old.destroy();
            } catch (Throwable e2) {
                ResultKt.createFailure(e2);
            }
            WebView fresh = new WebView(activity);
            activity.webView = fresh;
            // The background follows the theme, so the empty view matches the page colours until
            // the reload paints.
            fresh.setBackgroundColor(Color.parseColor(activity.isDarkTheme() ? "#0B0C0E" : "#F5F6F8"));
            if (parentVg != null) {
                parentVg.addView(fresh, index, lp);
            }
            // Clearing hasLoaded makes shouldOverrideUrlLoading pass navigations through again
            // until the reloaded entry page finishes.
            activity.hasLoaded = false;
            activity.titleText = null;
            if (activity.titleOverride != null) {
                activity.titleOverride = null;
                if (activity.titleBar != null) {
                    activity.titleBar.setTitle(activity.resolveTitle());
                }
            }
            if (activity.titleBar != null) {
                activity.titleBar.setCollapsed(false, false);
            }
            // The fresh view is configured first, and then the entry page is loaded from scratch;
            // the old view's back history is gone.
            activity.configureWebView(fresh);
            activity.loadEntryPage();
        } else if (view != null) {
            try {
                view.destroy();
            } catch (Throwable e) {
                ResultKt.createFailure(e);
            }
        }
        return true;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Uri url;
        if (request == null || (url = request.getUrl()) == null) {
            // Returning null lets the WebView fetch the request normally.
            return null;
        }
        String host2 = url.getHost();
        PageActivity activity = this.activity;
        if (!Intrinsics.areEqual(host2, activity.host)) {
            return null; // 非本包 host 交给默认处理
        }

        String path = url.getPath();
        if (path == null) {
            path = "/";
        }

        // Any '..' anywhere in the path gets the not-found response, so a name like '/a..b.js' is
        // refused too, not only parent-directory steps.
        if (StringsKt.contains(path, "..", false)) {
            return PageActivity.notFoundResponse();
        }

        // The bundle is looked up on every request, so if it is absent from the registry, every
        // file gets not-found.
        BundleInfo bundle = BundleRegistry.findBundle(activity.bundleId);
        if (bundle == null) {
            return PageActivity.notFoundResponse();
        }

        // 包内页面文件位于 `page/html/` 下
        String relPath = "page/html" + path;

        // The extension is the text after the last dot, lower-cased; for example, '/js/App.JS'
        // gives 'js'. A path with no dot gives an empty string, which takes the binary read and
        // the octet-stream type.
        String ext = StringsKt.substringAfterLast(path, '.', "").toLowerCase(Locale.ROOT);
        Set<String> textExts = ArraysKt.toSet(new String[]{"html", "js", "css", "json", "svg"});

        byte[] data;
        if (textExts.contains(ext)) {
            try {
                // Text types go through the bundle client's readText and are re-encoded as UTF-8,
                // matching the 'utf-8' encoding declared on the response.
                data = bundle.getClient().readText(relPath).getBytes(Charsets.UTF_8);
            } catch (Exception e) {
                return PageActivity.notFoundResponse();
            }
        } else {
            try {
                // 非文本资源(图片等)按原文件读
                data = FilesKt.readBytes(new File(bundle.dir, relPath));
            } catch (Exception e2) {
                return PageActivity.notFoundResponse();
            }
        }

        // Content-Length is the exact byte count; no-store keeps the WebView from reusing a cached
        // copy, so each load comes back through this method.
        Map headers = MapsKt.mutableMapOf(new Pair[]{
                new Pair("Content-Length", String.valueOf(data.length)),
                new Pair("Cache-Control", "no-store")
        });
        if (ext.equals("html")) {
            // 从前 64KB 里取 <title>,解开常见实体后按路径缓存
            String title = "";
            // Only the first 65536 bytes are decoded for the title search, so a title placed
            // beyond that is missed and an empty string is cached.
            String head = new String(data, 0, Math.min(data.length, 65536), Charsets.UTF_8);
            Pattern pattern = Pattern.compile("<title[^>]*>([\\s\\S]*?)</title>", PatternFlags.normalize(2));
            Matcher matcher = pattern.matcher(head);
            U4.l_2 match = BaseDecoder.findMatchResult(matcher, 0, head);
            if (match != null) {
                // The entities are decoded in list order and the spaces normalized; for example,
                // '&lt;b&gt; &amp; c' becomes '<b> & c'.
                title = (String) match.a().get(1);
                // "&amp;" is replaced last so that a double-escaped "&amp;lt;" ends as "&lt;", not
                // "<". Moving it earlier would decode twice.
                List<Pair> replacements = CollectionsKt.listOf(new Pair[]{
                        new Pair("&lt;", "<"), new Pair("&gt;", ">"),
                        new Pair("&quot;", "\""), new Pair("&#39;", "'"),
                        new Pair("&nbsp;", " "), new Pair("&amp;", "&") });
                for (Pair t : replacements) {
                    title = StringsKt.replace(title, (String) t.getFirst(), (String) t.getSecond(), false);
                }
                title = PageActivity.normalizeSpaces(title);
            }
            // Written for every HTML response, with an empty string when no title matched,
            // replacing any earlier value for the same path.
            activity.pendingCallbacks.put(path, title);

            // CSP:默认只放本包资源,图片另放 CDN 与包声明的联网 host,connect 全拒
            headers.put("Content-Security-Policy",
                    "default-src 'self'; img-src 'self' data: https://assets.example"
                            + BundleRegistry.networkHosts(bundle)
                            + "; connect-src 'none'; script-src 'self' 'unsafe-inline'; style-src 'self' 'unsafe-inline'");
        }

        String mimeType;
        // 无扩展名或未知扩展名一律按 `application/octet-stream`
        switch (ext) {
            case "js": mimeType = "text/javascript"; break;
            case "css": mimeType = "text/css"; break;
            case "json": mimeType = "application/json"; break;
            case "svg": mimeType = "image/svg+xml"; break;
            case "png": mimeType = "image/png"; break;
            case "jpg": mimeType = "image/jpeg"; break;
            case "jpeg": mimeType = "image/jpeg"; break;
            case "webp": mimeType = "image/webp"; break;
            case "html": mimeType = "text/html"; break;
            default: mimeType = "application/octet-stream"; break;
        }
        // Every file that was read is answered with 200 OK and the 'utf-8' encoding, even binary
        // images; failures have already returned the not-found response.
        return new WebResourceResponse(mimeType, "utf-8", 200, "OK", headers, new ByteArrayInputStream(data));
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri parsed;
        PageActivity activity = this.activity;
        // Before the first page finishes, and for subframe navigations, this returns false and the
        // WebView loads the URL itself.
        if (request != null && (parsed = request.getUrl()) != null && activity.hasLoaded && request.isForMainFrame()) {
            String scheme = parsed.getScheme();
            String schemeLc = scheme != null ? scheme.toLowerCase(Locale.ROOT) : null;

            // 非 http(s)/about/blob/data:有用户手势才交给外部打开,否则静默拒
            if (!Intrinsics.areEqual(schemeLc, "http") && !Intrinsics.areEqual(schemeLc, "https")
                    && !Intrinsics.areEqual(schemeLc, "about") && !Intrinsics.areEqual(schemeLc, "blob")
                    && !Intrinsics.areEqual(schemeLc, "data")) {
                // With a gesture, a link such as mailto: or tel: goes to openUrl; either way,
                // returning true stops the WebView from loading it. A URL with no scheme has a
                // null scheme and lands here too.
                if (request.hasGesture()) {
                    String str = parsed.toString();
                    PageActivity.openUrl(activity, str);
                } else {
                    Log.w("renvinia", "无用户手势的非 http(s) 跳转,静默拒: " + parsed);
                }
                return true;
            }

            // Once there is history to go back through, every http(s) main-frame navigation stays
            // inside the WebView.
            if (activity.isBackAvailable()) {
                return false;
            }

            // 路由的第一段,用来判断同源跳转是否仍在当前页
            String routePath = activity.getIntent().getStringExtra("route");
            // Example: a route extra of '/shop/list/' trims to 'shop/list' and gives the route
            // name 'shop'; a missing extra becomes '/', trims to an empty string, and gives an
            // empty name.
            String pathStr = StringsKt.trim(routePath != null ? routePath : "/", '/');
            String routeName = StringsKt.substringBefore(pathStr, '/', pathStr);

            if (Intrinsics.areEqual(parsed.getHost(), activity.host) && activity.entryPath != null
                    && Intrinsics.areEqual(parsed.getPath(), activity.entryPath)) {
                // 同源且正是入口 path → 在页内加载
                return false;
            }
            // 同源:首段与当前路由不同才交给外部打开;外站:要有用户手势
            boolean handle;
            // Same-host example with route name 'shop': '/shop/item' has first segment 'shop' and
            // loads in place, while '/cart' goes to openUrl. A foreign host opens externally only
            // with a gesture; without one, this returns false and the page loads in this WebView.
            if (Intrinsics.areEqual(parsed.getHost(), activity.host)) {
                List<String> pathSegments = parsed.getPathSegments();
                String segment = CollectionsKt.firstOrNull(pathSegments);
                String firstSegment = segment != null ? segment : "";
                handle = !firstSegment.equals(routeName);
            } else {
                handle = request.hasGesture();
            }
            if (handle) {
                String str2 = parsed.toString();
                PageActivity.openUrl(activity, str2);
                return true;
            }
        }
        return false;
    }
}
