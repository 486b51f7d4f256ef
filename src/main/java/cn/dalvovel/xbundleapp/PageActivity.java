/*
 * Hosts one bundle page in a WebView, builds the native header around it and gives the page a
 * JavaScript bridge to native features. onCreate reads the launch extras (bundleId, entry, remote,
 * query, pid, declaredTitle, home), derives the bundle's local host and picks one of three
 * layouts. It then builds a document-start script with theme, language and inset CSS variables,
 * registers four broadcast receivers, and calls configureWebView and then loadEntryPage. Pages
 * call window.xbridge, which posts JSON to Bridge.postMessage with a callbackId; sendResult later
 * pushes the reply back through window.__xbridgeResolve. The bridge answers only while loadedHost
 * equals host, and openUrl routes the page's navigation requests to internal pages, same-bundle
 * pages or external apps.
 */
package cn.dalvovel.xbundleapp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.window.OnBackInvokedDispatcher;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

import androidx.core.content.ContextCompat;
import app.tasks.DispatchTask;

public class PageActivity extends Activity implements FrameLayoutProvider {
    public static final int classFlag = 0, baseIndex = 0;
    /**
     * Set by closeSelf before it calls finish, so that finish leaves the transition alone and
     * closeSelf's own slide-out-bottom animation is the one applied.
     */
    public boolean closing;
    /**
     * Sheet view returned by Dialogs.showMenuSheet in setupMenu. While it is non-null,
     * onBackPressed clicks it instead of going back in the WebView or leaving the activity.
     */
    public FrameLayout backOverlay;
    /**
     * Returned by getContainer. setupMenu shows the menu sheet in it, or in android.R.id.content
     * when it is null. finish uses its presence to choose no animation over the slide-right pair.
     */
    public FrameLayout contentContainer;
    /**
     * Non-null only when the remote extra is an http or https URL on a host other than this
     * bundle's. It selects the header layout with an origin label and makes openUrl send
     * intent-like schemes through ExternalLaunchCoroutine.
     */
    public String originalUrl;
    /**
     * Created only in the plain layout (no pid and no originalUrl). configureWebView attaches the
     * scroll listener only when it exists.
     */
    public TopBarView titleBar;
    /**
     * When non-null, resolveTitle returns it as is, ahead of every other title source, even if it
     * is empty.
     */
    public String titleOverride;
    public String titleText;
    public boolean hasLoaded;
    public WebView webView;
    public String bundleId;
    /**
     * The "pid" extra. When non-null it selects the parameter-page layout with a check button, and
     * it is the only brick id that updateParams and a "self" refreshWidget accept.
     */
    public String pageId;
    public TextView titleView;
    /**
     * Looked up by the tags "xb-origin" and "xb-back" in the header from AppHelper.createTopBar.
     * Both stay null in the other two layouts, which is why updateBackButton checks backButton for
     * null.
     */
    public TextView originView;
    public View backButton;
    /**
     * From the "home" extra. It hides the back arrow in the plain layout, disables the title bar's
     * back state, and makes finish use HomeNavigator's exit transition.
     */
    public boolean isHome;
    public String declaredTitle;
    /**
     * Taken from the query extra's "title" parameter, or its "name" parameter when there is no
     * title (parsed in onCreate).
     */
    public String queryTitle;
    public boolean isShowingAbout;
    /**
     * Decides in configureWebView whether the window.xbridge script is injected. True for entry
     * pages, and for remote pages whose host is in y4.u_2.a.
     */
    public boolean injectBridge;
    public String entryPath;
    /**
     * isBackAvailable casts the getValue() of this field to Boolean. That value gates in-page
     * history back, the back button's visibility and the finish transitions.
     */
    public final x4.j_2 backAvailable = new x4.j_2(new PageMenuAction(this, 0));
    public final ConcurrentHashMap pendingCallbacks = new ConcurrentHashMap<>();
    public final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;
    /**
     * Parses postMessage bodies into Map and serialises every reply. Gson turns JSON numbers in an
     * untyped Map into Double, so values such as timeout are read through Number.
     */
    public final com.google.gson.Gson jsonCodec = new com.google.gson.Gson();
    /**
     * Coroutine scope for flows, UI actions, credential state and push grants started from the
     * bridge. onDestroy cancels it.
     */
    public final kotlinx.coroutines.CoroutineScope scope = X4.B_2.d();
    /**
     * Set in onCreate to the lower-cased bundle id plus a fixed local domain suffix. It is the
     * origin used for entry pages, document-start scripts and same-bundle link checks.
     */
    public String host = "";
    /**
     * Volatile because the bridge methods run on the WebView's JavaScript thread, not the UI
     * thread, and compare it with host. loadEntryPage sets it before loading an entry page.
     */
    public volatile String loadedHost = "";
    public final PageReceiver closeReceiver = new PageReceiver(this, 1);
    public String bridgeScript = "";
    public final PageReceiver themeReceiver = new PageReceiver(this, 3);
    public final PageReceiver langReceiver = new PageReceiver(this, 2);
    /**
     * All four receivers are registered in onCreate, not exported, and unregistered in onDestroy.
     */
    public final PageReceiver bundlesReceiver = new PageReceiver(this, 0);
    public final x4.j_2 flowHost = new x4.j_2(new PageMenuAction(this, 8));

    /**
     * Only these confirm option keys are copied into the ui.confirm params. Other keys, and any
     * key whose value is null, are dropped.
     */
    private static final Set<String> ALLOWED_KEYS = new HashSet<>(Arrays.asList(
        "okText", "cancelText", "destructive"));

    /**
     * Routes a URL requested by the page. The custom scheme goes straight to HomeNavigator. A link
     * on this bundle's host is rewritten to the bundle's internal page URL. Other non-http(s)
     * schemes go to an external app or are logged. Any other http(s) URL opens as an internal page
     * via ExternalNavigator.
     */
    public static final void openUrl(PageActivity activity, String url) {
        Uri parsed = Uri.parse(url);
        // This scheme comparison is case-sensitive, unlike the lower-cased check for "intent"
        // below.
        if (Objects.equals(parsed.getScheme(), "numable")) {
            HomeNavigator.handleUrl(activity, url, activity.bundleId);
        } else if (Objects.equals(parsed.getHost(), activity.host)) {
            List<String> segs = parsed.getPathSegments();
            String pageName = (String) y4.k_2.n0(segs);
            if (pageName == null) pageName = "";
            String query = parsed.getQuery();
            String queryPart = query != null ? "?".concat(query) : "";
            String target = "numable://" + activity.bundleId + "/page/" + pageName + queryPart;
            HomeNavigator.handleUrl(activity, target, activity.bundleId);
        } else if (!Objects.equals(parsed.getScheme(), "http")
            && !Objects.equals(parsed.getScheme(), "https")) {
            // Only for pages loaded from an external remote URL. Intent URLs and URLs classified
            // as ExternalApp go through ExternalLaunchCoroutine on the main dispatcher, with a
            // site label built from the origin's host, or from the whole origin when it has no
            // host.
            if (activity.originalUrl != null) {
                String scheme = parsed.getScheme();
                String lowerScheme = scheme != null ? scheme.toLowerCase(Locale.ROOT) : null;
                if (Objects.equals(lowerScheme, "intent")
                    || ExternalNavigator.classify(url) instanceof ExternalApp) {
                    String origin = activity.originalUrl;
                    String originHost = Uri.parse(origin).getHost();
                    String site = U4.r_2.P0(originHost != null ? originHost : origin, "www.");
                    CallbackDispatcher callback = new CallbackDispatcher(14, activity);
                    X4.B_2.v(X4.B_2.b(kotlinx.coroutines.Dispatchers.getMain()), null,
                        new ExternalLaunchCoroutine(activity, url, site, callback, null), 3);
                    return;
                }
            }
            // For every other case the URL is classified again. ExternalApp opens its scheme,
            // SentinelKind.FIRST is logged as blocked, and any other kind only produces a warning
            // with the kind and URL.
            ExpiryBase kind = ExternalNavigator.classify(url);
            if (kind instanceof ExternalApp) {
                ExternalApp app = (ExternalApp) kind;
                ExternalNavigator.openAppScheme(activity, url, app.scheme, activity.bundleId, null, true);
            } else if (kind.equals(SentinelKind.FIRST)) {
                ExternalNavigator.logBlockedScheme(url);
            } else {
                Log.w("PageActivity", "无归宿的页内跳转(" + kind + "): " + url);
            }
        } else {
            ExternalNavigator.openInternalPage(activity, url, activity.bundleId);
        }
    }

    /**
     * Returns early when in-page history back is disabled. Otherwise it shows the header's back
     * button only while the WebView has history to go back to; the button is absent outside the
     * top-bar layout.
     */
    public static final void updateBackButton(PageActivity act) {
        if (!act.isBackAvailable()) return;
        if (act.backButton != null) {
            act.backButton.setVisibility(act.webView.canGoBack() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The regex step turns every run of whitespace into one space, so "a \t\n b" becomes "a b".
     * The result of U4.r_2.e1 is returned as a String.
     */
    public static String normalizeSpaces(String s) {
        String replaced = U4.z_2.u0(s, '\u00a0', ' ');
        String collapsed = Pattern.compile("\\s+").matcher(replaced).replaceAll(" ");
        return U4.r_2.e1(collapsed).toString();
    }

    /**
     * Success envelope: code 0, empty msg, and the given data. Error replies in this class use
     * negative codes: -3 blocked host, -4 unknown method, -5 bad flow name, -6 missing flow or
     * bundle, -8 bad or missing params, -9 brick or scope mismatch. The JS side adds -1 (parse or
     * no bridge) and -2 (timeout).
     */
    public static Map<String, Object> buildResponse(Object data) {
        return y4.w_2.H0(
            new x4.f_2("code", 0),
            new x4.f_2("msg", ""),
            new x4.f_2("data", data)
        );
    }

    /**
     * Builds a 404 "Not Found" text/plain response with an empty body and no headers.
     */
    public static WebResourceResponse notFoundResponse() {
        return new WebResourceResponse("text/plain", "utf-8", 404, "Not Found",
                Collections.emptyMap(), new ByteArrayInputStream(new byte[0]));
    }

    @Override
    public final FrameLayout getContainer() {
        return contentContainer;
    }

    /**
     * Builds the appInfo payload. The app version falls back to "1.0.0" when versionName is null
     * or the package lookup throws, and language and locale both come from
     * WidgetHelpers.resolveLocale. The five base entries and AppHelper.appInfoExtras are both
     * passed to y4.w_2.K0 to form the returned map.
     */
    public final LinkedHashMap buildAppInfo() {
        String appVersion;
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            if (appVersion == null) appVersion = "1.0.0";
        } catch (Throwable e) {
            appVersion = "1.0.0";
        }
        String language = WidgetHelpers.resolveLocale(this);
        String locale = WidgetHelpers.resolveLocale(this);
        String theme = isDarkTheme() ? "dark" : "light";
        return y4.w_2.K0(y4.w_2.H0(
                new x4.f_2("platform", "android"),
                new x4.f_2("appVersion", appVersion),
                new x4.f_2("language", language),
                new x4.f_2("locale", locale),
                new x4.f_2("theme", theme)),
            AppHelper.appInfoExtras(this, WidgetHelpers.resolveLocale(this)));
    }

    /**
     * The order matters. closing must be true before finish, so finish's first branch applies no
     * transition and the slide-out-bottom set after finish takes effect. The close broadcast from
     * ContainerSessionUtil goes out before the activity finishes.
     */
    public final void closeSelf() {
        closing = true;
        sendBroadcast(ContainerSessionUtil.buildCloseIntent(this));
        finish();
        overridePendingTransition(0, R.anim.xb_slide_out_bottom);
    }

    /**
     * Picks the title in priority order: titleOverride when non-null, then queryTitle, then
     * declaredTitle (each only when non-null and U4.r_2.J0 returns false for it), then the
     * bundle's label, and finally "" when the bundle is not found.
     */
    public final String resolveTitle() {
        if (titleOverride != null) return titleOverride;
        if (queryTitle != null && !U4.r_2.J0(queryTitle)) return queryTitle;
        if (declaredTitle != null && !U4.r_2.J0(declaredTitle)) return declaredTitle;
        BundleInfo bi = BundleRepo.findBundle(bundleId);
        return bi != null ? ExpiryBase.resolveLabel(bi, this) : "";
    }

    /**
     * In non-home pages without history back, it overrides the transition only when not closing:
     * none at all inside a content container, otherwise the slide-right pair. Home pages, and
     * pages with history back enabled, always use HomeNavigator.applyExitTransition.
     */
    @Override
    public void finish() {
        super.finish();
        if (!isHome && !isBackAvailable()) {
            if (!closing) {
                if (contentContainer != null) {
                    overridePendingTransition(0, 0);
                } else {
                    overridePendingTransition(R.anim.xb_slide_in_right, R.anim.xb_slide_out_right);
                }
            }
        } else {
            HomeNavigator.applyExitTransition(this);
        }
    }

    /**
     * Sets up JavaScript, DOM storage, no caching and multiple windows, then the bridge object and
     * document-start scripts, then the scroll listener, and finally the WebView and Chrome
     * clients. onCreate calls it after bridgeScript and injectBridge are set.
     */
    public final void configureWebView(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setSupportMultipleWindows(true);
        if (J0.f_2.w("ALGORITHMIC_DARKENING")) {
            WebSettings settings = webView.getSettings();
            // Throws UnsupportedOperationException when neither the framework nor the WebView APK supports it.
            androidx.webkit.WebSettingsCompat.setAlgorithmicDarkeningAllowed(settings, true);
        }
        // The native object is visible to every page this WebView loads under the name
        // xbridge_native. The loadedHost check inside Bridge decides which pages get real answers.
        webView.addJavascriptInterface(new Bridge(), "xbridge_native");
        if (J0.f_2.w("DOCUMENT_START_SCRIPT"))
            y0.b_2.a(webView, bridgeScript, m2.a_2.m0("https://" + host));

        TopBarView bar = titleBar;
        if (bar != null) {
            webView.setOnScrollChangeListener(new PageScrollListener(bar, this));
        }

        // The window.xbridge facade is added only for bridge-enabled pages, and only when
        // document-start scripts are supported. Without it, pages can still reach xbridge_native
        // directly but get no promise wrapper.
        if (injectBridge && J0.f_2.w("DOCUMENT_START_SCRIPT")) {
            String[] origins = {"https://" + host};
            LinkedHashSet originSet = new LinkedHashSet<>(y4.w_2.F0(1));
            y4.j_2.i0(origins, originSet);
            // Each invoke stores its resolver under an id "cb1", "cb2", … and posts {callbackId,
            // method, params, timeout}. For example, getData('k') posts
            // {"callbackId":"cb1","method":"getData","params":{"key":"k"},"timeout":10000}.
            // __xbridgeResolve calls the stored resolver once and deletes it, and a later
            // duplicate reply is ignored. A timeout of 0 sets no timer; any other value resolves
            // with code -2 when it expires, and a missing value means 10000 ms. Interactive calls
            // (alert, confirm, singleValue, alertAdd, pushGrant) pass 0. appInfo tries appInfoSync
            // first and falls back to invoke when that returns an empty string or throws.
            String script = "\n(function(){\n  if (window.xbridge) return;\n  var cbs={}, seq=0;\n"
            + "  window.__xbridgeResolve=function(id,json){var cb=cbs[id];if(!cb)return;"
            + "delete cbs[id];try{cb(JSON.parse(json));}catch(e){cb({code:-1,msg:'parse',data:null});}};\n"
            + "  function invoke(method,params,timeoutMs){return new Promise(function(resolve){\n"
            + "    var id='cb'+(++seq);cbs[id]=resolve;\n"
            + "    try{window.xbridge_native.postMessage(JSON.stringify({callbackId:id,method:method,params:params||{},timeout:"
            + "(timeoutMs==null?10000:timeoutMs)}));}\n"
            + "    catch(e){resolve({code:-1,msg:'no-bridge',data:null});return;}\n"
            + "    if(timeoutMs!==0){setTimeout(function(){if(cbs[id]){delete cbs[id];"
            + "resolve({code:-2,msg:'timeout',data:null});}},timeoutMs||10000);}\n  });}\n  window.xbridge={\n"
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
            + "    // \u540c\u6b65\u901a\u9053\u4f18\u5148:\u56de\u5305\u4e0d\u7ecf\u5bbf\u4e3b\u4e3b\u7ebf\u7a0b(\u4e3b\u7ebf\u7a0b\u5361\u4f4f\u65f6\u5f02\u6b65\u90a3\u6761\u4f1a\u8d85\u65f6,\u9875\u9762\u8bfb\u4e0d\u5230\u8bed\u8a00)\u3002\u8001\u5bbf\u4e3b / \u53d6\u4e0d\u5230 \u2192 \u9000\u56de invoke\u3002\n"
            + "    appInfo:function(){try{var n=window.xbridge_native;if(n&&typeof n.appInfoSync==='function'){var s=n.appInfoSync();if(s)return Promise.resolve(JSON.parse(s));}}catch(e){}return invoke('appInfo');},\n"
            + "    refreshWidget:function(pid){return invoke('refreshWidget',{pid:pid});},\n"
            + "    // \u4e3b\u8bed\u662f**\u7528\u6237\u5728\u6311**,\u4e0d\u662f\u5305\u5728\u52a0 \u2014\u2014 \u843d\u76d8\u53ea\u53d1\u751f\u5728\u9762\u677f\u91cc\u7684\u539f\u751f\u6309\u94ae\u4e0a\u3002\u8c03\u7528\u540e\u522b\u63d0\u793a\u300c\u5df2\u6dfb\u52a0\u300d\u3002\n"
            + "    pickWidgets:function(items){return invoke('pickWidgets',{items:items||[]});},\n"
            + "    // \u53cd\u9988\u539f\u8bed:\u4e0e AF ui.* \u540c\u4e00\u5b9e\u73b0\u4f53\u3002\u26a0\ufe0f \u9875\u9762**\u4e0d\u8981**\u7528 window.alert/confirm(\u56db\u7aef\u4e0d\u4e00\u81f4\u4e14\u9003\u51fa\u5bb9\u5668)\u3002\n"
            + "    // \u26a0\ufe0f \u4ea4\u4e92\u7c7b\u5fc5\u987b\u4f20 timeout=0(= \u4e0d\u8bbe\u8d85\u65f6):\u5728\u7b49\u7528\u6237\u64cd\u4f5c,\u800c invoke \u9ed8\u8ba4 10s(iPad \u771f\u673a\u9a8c\u6536\u6293\u5230)\u3002\n"
            + "    alert:function(title,message,okText){return invoke('alert',{title:title,message:message,okText:okText},0);},\n"
            + "    confirm:function(title,message,opts){return invoke('confirm',{title:title,message:message,opts:opts||{}},0);},\n"
            + "    showLoading:function(text){return invoke('showLoading',{text:text});},\n"
            + "    hideLoading:function(){return invoke('hideLoading',{});},\n"
            + "    singleValue:function(config){return invoke('singleValue',{config:config||{}},0);},\n"
            + "    // \u300c\u6dfb\u52a0\u63d0\u9192\u300d\u540c\u610f\u9762\u677f(alert.add \u7684 H5 \u5916\u89c2)\u2192 \"ok\" | \"cancel\" | \"quota\"\u3002\u4e3b\u8bed\u662f\u7528\u6237:\n"
            + "    // \u5b9e\u4f8b\u53ea\u5728\u7528\u6237\u6309\u4e0b\u9762\u677f\u4e3b\u6309\u94ae\u65f6\u843d\u76d8\u3002\u7b49\u7528\u6237\u64cd\u4f5c,timeout=0\u3002\n"
            + "    alertAdd:function(opts){var o=opts||{};return invoke('alertAdd',{id:o.id,params:o.params},0);},\n"
            + "    alertRemove:function(opts){var o=opts||{};return invoke('alertRemove',{id:o.id,params:o.params});},\n"
            + "    // \u670d\u52a1\u5668\u901a\u77e5\u6388\u6743(doc/push-relay.md):\u672c\u7aef\u7b2c\u4e00\u671f\u6052\u56de {status:\"unsupported\"},\u5305\u9000\u56de\u5b9a\u65f6\u68c0\u67e5\u3002\n"
            + "    pushGrant:function(o){return invoke('pushGrant',{probe:!!(o&&o.probe===true)},0);},\n"
            + "    removeWidget:function(widgetId){return invoke('removeWidget',{widgetId:widgetId});},\n"
            + "    // 2026-08-23 \u7531 updateBrick \u6539\u540d(B5,\u4e0e AF widget.updateParams \u5bf9\u9f50);\u65e0\u522b\u540d\u3001\u786c\u5207\u3002\n"
            + "    updateParams:function(brickId,params){return invoke('updateParams',{brickId:brickId,params:params||{}});},\n"
            + "    installBundle:function(id,version,ref){return invoke('installBundle',{id:id,version:version,ref:ref});},\n"
            + "    // \u26a0\ufe0f native \u4fa7\u52a0\u4e86 case\u3001capabilities \u91cc\u4e5f\u5217\u4e86\u540d,\u9875\u9762\u4ecd\u7136\u8c03\u4e0d\u5230 \u2014\u2014 \u8fd9\u4efd JS \u95e8\u9762\n"
            + "    //    \u624d\u662f H5 \u552f\u4e00\u80fd\u770b\u89c1\u7684\u8868\u9762\u3002\u5c11\u8fd9\u4e00\u884c = `xbridge.installedBundles` undefined,\n"
            + "    //    \u5546\u5e97\u9759\u9ed8\u9000\u56de\u300c\u5168\u90e8\u672a\u5b89\u88c5\u300d,\u5df2\u88c5\u7684\u5305\u6c38\u8fdc\u663e\u793a\u300c\u83b7\u53d6\u300d(2026-08-16 \u5b9e\u6d4b\u66b4\u9732)\u3002\n"
            + "    installedBundles:function(){return invoke('installedBundles');},\n"
            + "    isRenviNiaEnv:function(){return true;}\n  };\n})();\n";
            y0.b_2.a(webView, script, originSet);
        }

        webView.setWebViewClient(new PageWebClient(this));
        webView.setWebChromeClient(new PageChromeClient(this));
    }

    /**
     * Example: route "/settings" gives "<scheme>://<bundleId>/page/settings". A missing route or
     * "/" gives ".../page" with nothing after it.
     */
    public final String buildPageUrl() {
        String route = getIntent().getStringExtra("route");
        if (route == null) route = "/";
        String pagePath = route.equals("/") ? "" : route;
        return "numable://" + bundleId + "/page" + pagePath;
    }

    /**
     * Returns pixels. Floating windows use the card corner radius instead of the status bar.
     * Otherwise it reads the system status_bar_height dimen, and when that is missing it falls
     * back to 24 dp, for example 66 px at density 2.75.
     */
    public final int getStatusBarHeight() {
        if (isFloating()) return CardSliderUtil.cornerRadius(this);
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? getResources().getDimensionPixelSize(resId) : (int) (24 * getResources().getDisplayMetrics().density);
    }

    public final boolean isDarkTheme() {
        return ThemeColors.themeMode(this).equals("dark");
    }

    public final boolean isExternalHttpUrl(String url) {
        if (!U4.z_2.x0(url, "http://", false)
            && !U4.z_2.x0(url, "https://", false)) return false;
        String urlHost = Uri.parse(url).getHost();
        if (urlHost != null) {
            urlHost = urlHost.toLowerCase(Locale.ROOT);
        }
        return !Objects.equals(urlHost, this.host);
    }

    public final boolean isBackAvailable() {
        return (Boolean) backAvailable.getValue();
    }

    /**
     * Floating mode is decided only by whether this instance is a FloatingActivity subclass.
     */
    public boolean isFloating() {
        return this instanceof FloatingActivity;
    }

    public final void loadEntryPage() {
        String entry = getIntent().getStringExtra("entry");
        String remote = getIntent().getStringExtra("remote");
        String query = getIntent().getStringExtra("query");
        String q = query != null ? query : "";

        if (entry != null) {
            loadedHost = host;
            String path = U4.r_2.P0(entry, "page/html");
            String querySuffix = q.length() != 0 ? "?".concat(q) : "";
            this.entryPath = path;
            webView.loadUrl("https://" + host + path + querySuffix);
        } else if (remote != null) {
            webView.loadUrl(remote);
        }
    }

    /**
     * Back is handled in this order: an open menu sheet is dismissed by clicking it, then WebView
     * history when history back is enabled, then the default finish.
     */
    @Override
    public final void onBackPressed() {
        View overlay = backOverlay;
        if (overlay != null) {
            overlay.performClick();
            return;
        }
        if (isBackAvailable() && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Startup order matters. The receivers and stores must be ready before the layout reads titles
     * and bundle data, and bridgeScript and injectBridge must be set before configureWebView. If
     * onCreate returns early because of an existing session or a missing bundleId, no receiver is
     * registered and webView stays null, which onDestroy tolerates.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 33 and later, a priority-0 back callback is registered with the system
        // dispatcher, alongside the onBackPressed override.
        if (Build.VERSION.SDK_INT >= 33) {
            OnBackInvokedDispatcher dispatcher = getOnBackInvokedDispatcher();
            dispatcher.registerOnBackInvokedCallback(0, new BackInvokedHandler(1, new BackAction(this, 2)));
        }
        if (ContainerSessionUtil.containsSession(this)) {
            finish();
            HomeNavigator.applyCloseTransition(this);
            return;
        }
        DashboardStore.init(this);
        BundleRepo.init(this);
        XDataStore.init(this);

        String id = getIntent().getStringExtra("bundleId");
        if (id == null) { finish(); return; }
        bundleId = id;

        host = id.concat(".renvinia.local").toLowerCase(Locale.ROOT);

        String entry = getIntent().getStringExtra("entry");
        String remote = getIntent().getStringExtra("remote");
        getIntent().getStringExtra("route");
        String query = getIntent().getStringExtra("query");
        if (query == null) query = "";
        pageId = getIntent().getStringExtra("pid");
        declaredTitle = getIntent().getStringExtra("declaredTitle");
        // The "?" prefix lets Uri parse the raw query string. For example, query "title=Plan&x=1"
        // gives queryTitle "Plan", and "name=Plan" gives the same when there is no title
        // parameter.
        Uri queryUri = Uri.parse("?".concat(query));
        String titleParam = queryUri.getQueryParameter("title");
        queryTitle = titleParam == null ? queryUri.getQueryParameter("name") : titleParam;
        isHome = getIntent().getBooleanExtra("home", false);

        // Only an external http(s) remote counts as an original URL. A remote on the bundle's own
        // host, or with any other scheme, leaves it null.
        originalUrl = remote != null && isExternalHttpUrl(remote) ? remote : null;
        IntentFilter cf = new IntentFilter("cn.dalvovel.xbundleapp.CLOSE_CONTAINER");
        // Registered before the layout is built so a close broadcast reaches this page as soon as
        // it exists. RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        ContextCompat.registerReceiver(this, closeReceiver, cf, ContextCompat.RECEIVER_NOT_EXPORTED);

        ActionBar ab = getActionBar();
        if (ab != null) ab.hide();
        boolean floating = isFloating();
        if (!floating) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor(isDarkTheme() ? "#0B0C0E" : "#F5F6F8")));
        }
        if (isFloating()) {
            // Freeform floating windows get a translucent black system bar colour (0x73000000).
            // Docked floating windows get a fully transparent one.
            int barColor = CardSliderUtil.isFreeformWindow(this) ? 0x73000000 : 0;
            SystemBarStyler.applySystemBars(this, Boolean.TRUE, barColor);
            CardSliderUtil.setupStatusBar(this);
        } else {
            SystemBarStyler.applyTransparentSystemBars(this, null, 6);
        }

        webView = new WebView(this);

        // The WebView background matches the window colour, so there is no flash of a different
        // colour before the page paints.
        webView.setBackgroundColor(Color.parseColor(isDarkTheme() ? "#0B0C0E" : "#F5F6F8"));

        ViewGroup root;
        float density = getResources().getDisplayMetrics().density;

        // Plain layout: the WebView fills a FrameLayout and native chrome floats over it. That
        // chrome is the title bar, an optional back arrow and the 88×34 dp navigation button at
        // the top end, placed below the status bar.
        if (pageId == null && originalUrl == null) {

            root = new FrameLayout(this);
            root.addView(webView, new FrameLayout.LayoutParams(MATCH, MATCH));
            // Added after the WebView so that it draws above the page content.
            TopBarView bar = new TopBarView(this, isDarkTheme(), getStatusBarHeight(), 88);
            bar.setCanBack(!isHome);
            bar.setTitle(resolveTitle());
            root.addView(bar);
            titleBar = bar;
            if (!isHome) {
                ImageView back = new ImageView(this);
                back.setImageBitmap(WidgetHelpers.createIconBitmap(this, "caret-left", (int)(24 * density), Color.parseColor(isDarkTheme() ? "#F3F4F6" : "#0E1116")));
                back.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                back.setOnClickListener(new CloseClickListener(this, 1));
                FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams((int)(44 * density), (int)(44 * density));
                backParams.gravity = Gravity.START | Gravity.TOP;
                backParams.leftMargin = (int)(4 * density);
                // Places the 44 dp back arrow just below the status bar, or below the
                // corner-radius inset when floating.
                backParams.topMargin = getStatusBarHeight();
                back.setLayoutParams(backParams);
                root.addView(back);
            }
            View ctrl = AppHelper.createNavButton(this, isDarkTheme(), new PageMenuAction(this, 13), new PageMenuAction(this, 14), true);
            FrameLayout.LayoutParams cp = new FrameLayout.LayoutParams((int)(88 * density), (int)(34 * density));
            cp.gravity = Gravity.END | Gravity.TOP;
            cp.rightMargin = (int)(10 * density);
            cp.topMargin = getStatusBarHeight() + (int)(5 * density);
            ctrl.setLayoutParams(cp);
            root.addView(ctrl);
        } else {
            boolean paramMode = pageId != null;
            LinearLayout col = new LinearLayout(this);
            col.setOrientation(LinearLayout.VERTICAL);
            View header;
            if (paramMode) {
                TextView tv = new TextView(this);
                String title = declaredTitle;
                // Unlike resolveTitle, any non-null declaredTitle or queryTitle is used here, even
                // if blank. The bundle label, or "", is the last fallback.
                if (title == null) {
                    title = queryTitle;
                    if (title == null) {
                        BundleInfo bi = BundleRepo.findBundle(bundleId);
                        title = bi != null ? ExpiryBase.resolveLabel(bi, this) : "";
                    }
                }
                tv.setText(title);

                tv.setTextSize(17.0F);
                tv.setTextColor(Color.parseColor(isDarkTheme() ? "#F3F4F6" : "#0E1116"));
                tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
                tv.setGravity(Gravity.CENTER);
                FrameLayout.LayoutParams tp = new FrameLayout.LayoutParams(MATCH, MATCH);
                tp.gravity = Gravity.CENTER;
                tv.setLayoutParams(tp);
                titleView = tv;

                ImageView done = new ImageView(this);
                done.setImageBitmap(WidgetHelpers.createIconBitmap(this, "check", (int)(22 * density),
                    Color.parseColor(isDarkTheme() ? "#F3F4F6" : "#0E1116")));
                done.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                done.setPadding((int)(11 * density), (int)(11 * density), (int)(11 * density), (int)(11 * density));
                FrameLayout.LayoutParams dp = new FrameLayout.LayoutParams((int)(44 * density), MATCH);
                dp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                dp.rightMargin = (int)(8 * density);
                done.setLayoutParams(dp);
                done.setOnClickListener(new CloseClickListener(this, 0));
                // Parameter pages get a 52 dp header with the bold centred title and the check
                // button at its end.
                header = AppHelper.createTitleBar(AppHelper.INSTANCE, this, isDarkTheme(), 0, (int)(52 * density), 16 * density, null, titleView, done, 32);

            } else {
                // Top bar for external pages. Its origin label and back button are picked up by
                // tag, so header code that renames the tags would leave originView and backButton
                // null.
                header = AppHelper.INSTANCE.createTopBar(this, isDarkTheme(), getStatusBarHeight(),
                    new PageMenuAction(this, 1), new PageMenuAction(this, 2), new PageMenuAction(this, 3),
                    !isBackAvailable(), originalUrl, !isBackAvailable());
                originView = (TextView) header.findViewWithTag("xb-origin");
                backButton = header.findViewWithTag("xb-back");
            }
            col.addView(header);

            // Height 0 with weight 1 makes the WebView take all the space left below the header.
            col.addView(webView, new LinearLayout.LayoutParams(MATCH, 0, 1.0F));
            root = col;
        }

        setContentView(root);

        // The values below are converted to dp for CSS. Floating windows use a 5 dp top inset and
        // no navigation-bar inset.
        String t = isDarkTheme() ? "dark" : "light";
        float den = getResources().getDisplayMetrics().density;
        float statusBarHeight = isFloating() ? 5.0F
            : getStatusBarHeight() / den;
        int navId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        float navBarHeight = isFloating() ? 0.0F
            : (navId > 0 ? getResources().getDimensionPixelSize(navId) : 0) / den;
        // --xb-content-top is 0 for external pages (the native header sits above the WebView), 8
        // for parameter pages, and otherwise 48 plus the status bar height. For example, a 24 dp
        // status bar gives 72px.
        int barTop = originalUrl != null ? 0
            : pageId != null ? 8 : (int)(48.0F + statusBarHeight);
        // --xb-content-bottom adds 24 dp to the navigation bar height. For example, a 48 dp
        // navigation bar gives 72px.
        int barBottom = (int)(24.0F + navBarHeight);
        String barStyle = "";
        if (originalUrl == null) {
            barStyle = pageId != null
                ? "e.style.setProperty('--xb-bar-bottom','0px');"
                : "e.style.setProperty('--xb-bar-bottom','" + String.format(Locale.US, "%.2f", (J5.c_2.I(44 * getResources().getDisplayMetrics().density) + getStatusBarHeight()) / den) + "px');";
        }
        String lang = WidgetHelpers.resolveLocale(this);
        int safeTop = pageId != null ? 0 : (int) statusBarHeight;
        int safeBot = (int) navBarHeight;
        // The script marks the root element with the theme, colour scheme and language, and sets
        // the four inset variables. It adds the no-selection style only once, checking for the id
        // xb-nosel, so re-running on the same document does not stack styles. Inputs, textareas
        // and contenteditable elements stay selectable.
        bridgeScript = "(function(){var e=document.documentElement;e.setAttribute('data-theme','" + t + "');"
            + "e.style.colorScheme='" + t + "';e.setAttribute('data-lang','" + lang + "');"
            + "e.setAttribute('lang','" + lang + "');"
            + "e.style.setProperty('--xb-content-top','" + barTop + "px');e.style.setProperty('--xb-content-bottom','" + barBottom + "px');"
            + "e.style.setProperty('--xb-safe-top','" + safeTop + "px');e.style.setProperty('--xb-safe-bottom','" + safeBot + "px');"
            + barStyle
            + "if(!document.getElementById('xb-nosel')){var s=document.createElement('style');s.id='xb-nosel';s.textContent='*{-webkit-tap-highlight-color:transparent}html,body{-webkit-user-select:none;user-select:none}input,textarea,[contenteditable=\\\"true\\\"]{-webkit-user-select:text;user-select:text}';(document.head||document.documentElement).appendChild(s);}})();";

        // Entry pages always get the bridge facade. Remote pages get it only when their host is in
        // y4.u_2.a.
        injectBridge = entry != null || (remote != null && y4.k_2.h0(
            y4.u_2.a, Uri.parse(remote).getHost()));

        IntentFilter tf = new IntentFilter("cn.dalvovel.xbundleapp.THEME_CHANGED");
        ContextCompat.registerReceiver(this, themeReceiver, tf, ContextCompat.RECEIVER_NOT_EXPORTED);
        IntentFilter lf = new IntentFilter("cn.dalvovel.xbundleapp.LANG_CHANGED");
        // One receiver handles both the language change and the UPCOLOR_CHANGED action.
        lf.addAction("cn.dalvovel.xbundleapp.UPCOLOR_CHANGED");
        ContextCompat.registerReceiver(this, langReceiver, lf, ContextCompat.RECEIVER_NOT_EXPORTED);
        IntentFilter tb = new IntentFilter("cn.dalvovel.xbundleapp.BUNDLES_CHANGED");
        ContextCompat.registerReceiver(this, bundlesReceiver, tb, ContextCompat.RECEIVER_NOT_EXPORTED);

        // Configuration must come before loading, so the document-start scripts and clients are in
        // place for the first page.
        configureWebView(webView);
        loadEntryPage();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(closeReceiver);
        } catch (Throwable e) {
            // 未注册时忽略
        }
        try {
            unregisterReceiver(themeReceiver);
        } catch (Throwable e) {
            // 未注册时忽略
        }
        try {
            unregisterReceiver(langReceiver);
        } catch (Throwable e) {
            // 未注册时忽略
        }
        try {
            unregisterReceiver(bundlesReceiver);
        } catch (Throwable e) {
            // 未注册时忽略
        }
        kotlinx.coroutines.CoroutineScopeKt.cancel(scope, null);
        WebView view = this.webView;
        if (view != null) {
            view.destroy();
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            setIntent(intent);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Floating windows re-apply their status bar styling each time they regain focus.
        if (hasFocus && isFloating()) {
            CardSliderUtil.setupStatusBar(this);
        }
    }

    /**
     * Serialises the reply and calls window.__xbridgeResolve on the UI thread, because bridge
     * methods run off the UI thread and evaluateJavascript must run on it. Backslashes are doubled
     * first; doing it after the quote escape would double the escape's own backslash. Trace: JSON
     * text "a\nb" (backslash, n) becomes "a\\nb" inside the single-quoted JS string, JS reads it
     * back as "a\nb", and JSON.parse yields a newline.
     */
    public final void sendResult(String callbackId, Map result) {
        String json = jsonCodec.toJson(result);
        // 转义后嵌入单引号 JS 字符串
        json = json.replace("\\", "\\\\").replace("'", "\\'")
                   .replace("\n", "\\n").replace("\r", "");
        final String escaped = json;
        runOnUiThread(() -> webView.evaluateJavascript(
            "window.__xbridgeResolve && window.__xbridgeResolve('" + callbackId.replace("\\", "\\\\").replace("'", "\\'") + "','" + escaped + "')", null));
    }

    /**
     * Turns a page UI call into a one-frame action flow. alert and confirm always send a title and
     * message (empty when absent), showLoading sends text only when given, and alertAdd and
     * alertRemove send an id plus their params map when it is a Map. The default branch serves
     * singleValue, the only other method the bridge sends here, and copies its config entries
     * directly into params.
     */
    public final void dispatchUiAction(String method, String callbackId, Map params) {
        String action;
        HashMap data = new HashMap<>();
        switch (method) {
            case "alert": {
                Object title = params.get("title");
                data.put("title", title != null ? title : "");
                Object message = params.get("message");
                data.put("message", message != null ? message : "");
                action = "ui.alert";
                break;
            }
            case "hideLoading":
                action = "ui.hideLoading";
                break;
            case "showLoading": {
                Object t = params.get("text");
                if (t != null) data.put("text", t);
                action = "ui.showLoading";
                break;
            }
            case "confirm": {
                Object title = params.get("title");
                data.put("title", title != null ? title : "");
                Object message = params.get("message");
                data.put("message", message != null ? message : "");
                Object opts = params.get("opts");
                Map optsMap = (opts instanceof Map) ? (Map) opts : null;
                if (optsMap != null) {
                    for (Object o : optsMap.entrySet()) {
                        Map.Entry e = (Map.Entry) o;
                        String k = (String) e.getKey(); Object v = e.getValue();
                        if (ALLOWED_KEYS.contains(k) && v != null) data.put(k, v);
                    }
                }
                action = "ui.confirm";
                break;
            }
            case "alertAdd": {
                Object alertId = params.get("id");
                data.put("id", alertId != null ? alertId : "");
                Object apObj = params.get("params");
                Map ap = (apObj instanceof Map) ? (Map) apObj : null;
                if (ap != null) data.put("params", ap);
                action = "alert.add";
                break;
            }
            case "alertRemove": {
                Object alertId = params.get("id");
                data.put("id", alertId != null ? alertId : "");
                Object arObj = params.get("params");
                Map arp = (arObj instanceof Map) ? (Map) arObj : null;
                if (arp != null) data.put("params", arp);
                action = "alert.remove";
                break;
            }
            default: {
                Object c = params.get("config");
                Map cmap = (c instanceof Map) ? (Map) c : null;
                if (cmap != null) data.putAll(cmap);
                action = "singleValue";
                break;
            }
        }
        // The frame with id "r" is run by RunActionFlow on the activity scope, together with the
        // callbackId and action name.
        Map ztFramePayload = y4.w_2.H0(
            new x4.f_2("id", "r"),
            new x4.f_2("action", action),
            new x4.f_2("params", data)
        );
        X4.B_2.v(scope, null, new RunActionFlow(this, ztFramePayload, callbackId, action, null), 3);
    }

    /**
     * Takes the first path in list order that exists under bundle.dir. If none exists, it replies
     * -6 "flow not found" at once; otherwise PageActionsLoader runs it on scope with the timeout
     * and the data-flow flag.
     */
    public final void runFlow(BundleInfo bundle, List paths, Map params,
                              int timeout, String callbackId, boolean isDF) {
        // 取第一个存在的 flow 文件
        String flowPath = null;
        for (Object p : paths) {
            if (new File(bundle.dir, (String) p).exists()) { flowPath = (String) p; break; }
        }
        if (flowPath == null) {
            sendResult(callbackId, y4.w_2.H0(
                new x4.f_2("code", -6),
                new x4.f_2("msg", "flow not found"),
                new x4.f_2("data", null)
            ));
            return;
        }
        X4.B_2.v(scope, null, new PageActionsLoader(this, callbackId, params, bundle, isDF, timeout, flowPath), 3);
    }

    /**
     * Builds the bottom-sheet menu. The widgets entry appears only when the bundle has widgets.
     * Refresh, re-enter, share, copy link, about and reset-dashboard always appear, followed by
     * optional feedback and report entries, with close last. The returned sheet is kept in
     * backOverlay so back presses dismiss it.
     */
    public final void setupMenu() {
        boolean darkMode = isDarkTheme();
        kotlin.collections.builders.ListBuilder items = com.bumptech.glide.c_2.x();
        if (ExpiryBase.hasWidgets(bundleId)) {
            items.add(new ActionItem(StringResources.getString(this, "menu.allWidgets"), "squares-four", false, 300L, new PageMenuAction(this, 4), 4));
        }

        items.add(new ActionItem(StringResources.getString(this, "menu.refresh"), "arrows-clockwise", false, 0L, new PageMenuAction(this, 6), 12));
        items.add(new ActionItem(StringResources.getString(this, "menu.reenter"), "house-fill", false, 0L, new PageMenuAction(this, 7), 12));
        items.add(new ActionItem(StringResources.getString(this, "menu.share"), "export", false, 0L, new ThemedMenuAction(this, darkMode, 2), 12));
        items.add(new ActionItem(StringResources.getString(this, "menu.copyLink"), "link", false, 0L, new PageMenuAction(this, 9), 12));
        items.add(new ActionItem(StringResources.getString(this, "menu.about"), "info", false, 0L, new PageMenuAction(this, 10), 12));
        items.add(new ActionItem(StringResources.getString(this, "menu.resetDash"), "trash", true, 0L, new PageMenuAction(this, 11), 8));

        BundleInfo fbBi = BundleRepo.findBundle(bundleId);
        if (fbBi != null) {
            if (WidgetHelpers.isReadyToUse(fbBi)) {
                items.add(new ActionItem(
                    StringResources.getString(this, "feedback.tool"),
                    "chat-text", false, 0L, new PageAction(this, fbBi, 0), 12));
            }
            String fbSid = null;
            // The report entry appears only for bundles whose isValid is false. Downloaded bundles
            // get an empty sid; shared bundles need a non-empty string "sid" in their share info;
            // other origins get no entry.
            if (!fbBi.isValid()) {
                BundleOrigin fbOrigin = fbBi.origin;
                if (fbOrigin == BundleOrigin.DOWNLOADED) fbSid = "";
                else if (fbOrigin == BundleOrigin.SHARED) {
                    Map si = ShareBundles.getShareInfo(fbBi);
                    Object s = si != null ? si.get("sid") : null;
                    fbSid = (s instanceof String && ((String) s).length() > 0) ? (String) s : null;
                }
            }
            if (fbSid != null) {
                SharedPreferences prefs = getSharedPreferences("xb_reported", 0);
                Set empty = y4.u_2.a;
                Set<String> stringSet = prefs.getStringSet("reported.v1", empty);
                Set reportedSet = stringSet != null ? stringSet : empty;
                boolean reported = new HashSet<>(reportedSet).contains(fbBi.bundleId + "@" + fbBi.version);
                String rl = StringResources.getString(this, reported ? "report.reported" : "report.action");
                items.add(new ActionItem(rl, "flag", true, 0L, new PageAction(this, fbBi, 1), 8));
            }
        }

        items.add(new ActionItem(StringResources.getString(this, "menu.close"), "x", false, 0L, new PageMenuAction(this, 12), 12));
        kotlin.collections.builders.ListBuilder activeItems = com.bumptech.glide.c_2.m(items);

        FrameLayout targetContainer = contentContainer != null ?
            contentContainer : (FrameLayout) findViewById(android.R.id.content);

        // Non-floating windows pad the sheet by the navigation bar height so its bottom rows stay
        // above the system bar.
        int bottomPad = 0;
        if (!isFloating()) {
            int navId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            bottomPad = navId > 0 ? getResources().getDimensionPixelSize(navId) : 0;
        }
        backOverlay = Dialogs.showMenuSheet(this, targetContainer, bundleInfoLabel(),
            darkMode, bottomPad, activeItems, new PageMenuAction(this, 5)::invoke);
    }

    /**
     * Falls back to the raw bundleId, not "", when the bundle is not found.
     */
    private String bundleInfoLabel() {
        BundleInfo bi = BundleRepo.findBundle(bundleId);
        return bi != null ? ExpiryBase.resolveLabel(bi, this) : bundleId;
    }

    /**
     * Exposed to page scripts as window.xbridge_native. Its methods run on the WebView's
     * JavaScript thread, so every UI change below is posted with runOnUiThread, while store reads
     * and writes run on that thread.
     */
    public final class Bridge {
        @JavascriptInterface
        public final String appInfoSync() {
            // 仅响应本包 host 下加载的页面
            if (!Objects.equals(loadedHost, host)) {
                return jsonCodec.toJson(y4.w_2.H0(
                    new x4.f_2("code", -3),
                    new x4.f_2("msg", "blocked"),
                    new x4.f_2("data", null)));
            }
            try {
                return jsonCodec.toJson(buildResponse(buildAppInfo()));
            } catch (Throwable e) {
                return "";
            }
        }

        @JavascriptInterface
        public final void postMessage(String json) {
            Map body;
            try {
                body = (Map) jsonCodec.fromJson(json, Map.class);
            } catch (Exception e) {
                return;
            }

            Object idObj = body.get("callbackId");
            String callbackId = idObj instanceof String ? (String) idObj : null;
            if (callbackId == null) return;
            Object methodObj = body.get("method");
            String method = methodObj instanceof String ? (String) methodObj : null;
            if (method == null) return;
            Map params = (body.get("params") instanceof Map)
                ? (Map) body.get("params")
                : Collections.emptyMap();

            Object t = body.get("timeout");
            // Defaults to 10000 ms when absent or not a number. It is passed on only to the flow
            // runners.
            int timeout = t instanceof Number ? ((Number) t).intValue() : 10000;

            // Every method, including unknown ones, gets -3 "blocked" when loadedHost differs from
            // host.
            if (!Objects.equals(loadedHost, host)) {
                sendResult(callbackId, y4.w_2.H0(
                    new x4.f_2("code", -3),
                    new x4.f_2("msg", "blocked"),
                    new x4.f_2("data", null)
                ));
                return;
            }

            switch (method) {
                // Allowed only on parameter pages, and brickId must be absent or equal to pageId.
                // For example, with pageId "b1", brickId "b2" replies -9 mismatch, while a missing
                // params map replies -8 "no params". ThemeColors.applyParams outcomes map to
                // success with the brickId, -8 with the key that was not scalar, or -8
                // brick_not_found.
                case "updateParams": {
                    String file = pageId;
                    Object brickObj = params.get("brickId");
                    String brickId = brickObj instanceof String ? (String) brickObj : null;
                    Map updateParams = (params.get("params") instanceof Map)
                        ? (Map) params.get("params") : null;
                    if (file == null) {
                        sendResult(callbackId, y4.w_2.H0(
                            new x4.f_2("code", -9),
                            new x4.f_2("msg", "updateBrick outside param page"),
                            new x4.f_2("data", null)));
                    } else if (brickId == null || brickId.equals(file)) {
                        if (updateParams != null) {
                            ThemeColors outcome = ThemeColors.applyParams(PageActivity.this,
                                file, updateParams);
                            if (outcome instanceof OkResult2)
                                sendResult(callbackId, buildResponse(y4.w_2.G0(
                                    new x4.f_2("brickId", file))));
                            else if (outcome instanceof NonScalarKey)
                                sendResult(callbackId, y4.w_2.H0(
                                    new x4.f_2("code", -8),
                                    new x4.f_2("msg", "non_scalar_value: " + ((NonScalarKey) outcome).key),
                                    new x4.f_2("data", null)));
                            else if (outcome instanceof BrickNotFound)
                                sendResult(callbackId, y4.w_2.H0(
                                    new x4.f_2("code", -8),
                                    new x4.f_2("msg", "brick_not_found"),
                                    new x4.f_2("data", null)));
                            else
                                throw new kotlin.NoWhenBranchMatchedException();
                        } else {
                            sendResult(callbackId, y4.w_2.H0(
                                new x4.f_2("code", -8),
                                new x4.f_2("msg", "no params"),
                                new x4.f_2("data", null)));
                        }
                    } else {
                        sendResult(callbackId, y4.w_2.H0(
                            new x4.f_2("code", -9),
                            new x4.f_2("msg", "brickId mismatch"),
                            new x4.f_2("data", null)));
                    }
                    break;
                }
                // A missing or non-string key reads the "" key from the bundle's data store.
                case "getData": {
                    Object keyObj = params.get("key");
                    String key = keyObj instanceof String ? (String) keyObj : null;
                    sendResult(callbackId, buildResponse(XDataStore.INSTANCE.readValue(
                            DataBundleId.BUNDLE, bundleId, key == null ? "" : key)));
                    break;
                }
                // A missing key skips the write but still replies with success.
                case "setData": {
                    Object keyObj = params.get("key");
                    String key = keyObj instanceof String ? (String) keyObj : null;
                    if (key != null) {
                        XDataStore.INSTANCE.putValue(DataBundleId.BUNDLE, bundleId, key, params.get("value"));
                    }
                    sendResult(callbackId, buildResponse(null));
                    break;
                }
                // Replies with success at once, before openUrl has run on the UI thread, so the
                // reply does not mean the navigation worked.
                case "route": {
                    Object urlObj = params.get("url");
                    String urlStr = urlObj instanceof String ? (String) urlObj : null;
                    if (urlStr != null)
                        runOnUiThread(() -> openUrl(PageActivity.this, urlStr));
                    sendResult(callbackId, buildResponse(null));
                    break;
                }
                // toast, haptic, closePage and pickWidgets post their work to the UI thread and
                // reply with success without waiting for it.
                case "toast": {
                    runOnUiThread(new DispatchTask(28, PageActivity.this, params));
                    sendResult(callbackId, buildResponse(null));
                    break;
                }
                case "haptic": {
                    runOnUiThread(new EventRunnable(params, 0));
                    sendResult(callbackId, buildResponse(null));
                    break;
                }
                case "closePage":
                    runOnUiThread(() -> closeSelf());
                    sendResult(callbackId, buildResponse(null));
                    break;
                // Only acknowledges; the params are not read.
                case "setResult":
                    sendResult(callbackId, buildResponse(null));
                    break;
                // The reply comes later from FetchStateCoroutine; a missing declId is sent as "".
                case "credentialState": {
                    Object declObj = params.get("declId");
                    String declId = declObj instanceof String ? (String) declObj : null;
                    X4.B_2.v(scope, null, new FetchStateCoroutine(PageActivity.this, declId == null ? "" : declId, callbackId, null), 3);
                    break;
                }
                case "pickWidgets": {
                    Object pickItems = params.get("items");
                    runOnUiThread(new DispatchTask(26, PageActivity.this, pickItems));
                    sendResult(callbackId, buildResponse(null));
                    break;
                }
                // Interactive UI calls are handed to dispatchUiAction, which replies through the
                // action flow.
                case "alert":
                case "confirm":
                case "showLoading":
                case "hideLoading":
                case "singleValue":
                case "alertAdd":
                case "alertRemove":
                    dispatchUiAction(method, callbackId, params);
                    break;
                // PushGrantCoroutine receives the params and callbackId and replies later.
                case "pushGrant": {
                    X4.B_2.v(scope, null, new PushGrantCoroutine(params, PageActivity.this, callbackId, null), 3);
                    break;
                }
                // Async form of appInfoSync. It replies with the same payload but, unlike the sync
                // path, lets an exception from buildAppInfo escape.
                case "appInfo":
                    sendResult(callbackId, buildResponse(buildAppInfo()));
                    break;
                // Only system bundles may list installations; others get -9 "system_only". The
                // data is {bundles:[{id, version}, …]} in BundleRepo.allBundles order.
                case "installedBundles": {
                    if (!BundleRepo.isSystemBundle(bundleId)) {
                        sendResult(callbackId, y4.w_2.H0(
                                new x4.f_2("code", -9),
                                new x4.f_2("msg", "system_only"),
                                new x4.f_2("data", null)));
                    } else {
                        List<Object> bundles = new ArrayList<>();
                        for (Object o : BundleRepo.allBundles) {
                            BundleInfo b = (BundleInfo) o;
                            bundles.add(y4.w_2.H0(
                                    new x4.f_2("id", b.bundleId),
                                    new x4.f_2("version", b.version)));
                        }
                        sendResult(callbackId, buildResponse(
                                y4.w_2.G0(new x4.f_2("bundles", bundles))));
                    }
                    break;
                }
                // A missing or empty id replies -8. Otherwise the install is posted to the UI
                // thread with the params, and the reply is success before it runs.
                case "installBundle": {
                    Object idObj2 = params.get("id");
                    String id = idObj2 instanceof String ? (String) idObj2 : null;
                    if (id == null || id.length() == 0) {
                        sendResult(callbackId, y4.w_2.H0(
                                new x4.f_2("code", -8),
                                new x4.f_2("msg", "no id"),
                                new x4.f_2("data", null)));
                    } else {
                        runOnUiThread(new B0.f_2(PageActivity.this, id, params, 16));
                        sendResult(callbackId, buildResponse(null));
                    }
                    break;
                }
                // The dashboard ref is "<bundleId>/<widgetId>", for example "notes/today". Matches
                // are collected before any removal, so removeBundle is never called inside the
                // loop over items. The refresh broadcast is limited to this package, and the reply
                // reports added false even when nothing matched.
                case "removeWidget": {
                    Object widgetObj = params.get("widgetId");
                    String widgetId = widgetObj instanceof String ? (String) widgetObj : null;
                    if (widgetId != null) {
                        String ref = bundleId + "/" + widgetId;
                        ArrayList items = DashboardStore.getAllItems();
                        List<DashItem> matching = new ArrayList<>();
                        for (Object o : items) {
                            DashItem it = (DashItem) o;
                            if (Objects.equals(it.ref, ref)) matching.add(it);
                        }
                        for (DashItem it : matching) DashboardStore.removeBundle(it.key());
                        sendBroadcast(new Intent("cn.dalvovel.xbundleapp.REFRESH_WIDGET").setPackage(getPackageName()));
                        sendResult(callbackId, buildResponse(y4.w_2.H0(
                                new x4.f_2("ref", ref),
                                new x4.f_2("added", Boolean.FALSE))));
                    } else {
                        sendResult(callbackId, y4.w_2.H0(
                                new x4.f_2("code", -8),
                                new x4.f_2("msg", "no widgetId"),
                                new x4.f_2("data", null)));
                    }
                    break;
                }
                // An empty or missing pid refreshes the whole bundle ("bundle"). A pid equal to
                // this page's pageId refreshes only this brick ("self"). Any other pid gives null
                // and a -9 reply. For example, with pageId "p1": "p1" means self, "p2" means
                // mismatch, and "" means bundle. Outcomes other than RefreshOk reply -8 with the
                // outcome's text.
                case "refreshWidget": {
                    Object pidObj = params.get("pid");
                    final String pid = pidObj instanceof String ? (String) pidObj : null;
                    final String selfPid = pageId;
                    ThemeColors outcome = ((pid != null) && !pid.isEmpty())
                        ? ((selfPid != null && !selfPid.isEmpty() && pid.equals(selfPid))
                            ? WidgetRefresher.refresh(
                                PageActivity.this, bundleId, selfPid, "self", null, false, 96)
                            : null)
                        : WidgetRefresher.refresh(
                            PageActivity.this, bundleId, selfPid, "bundle", null, false, 96);
                    if (outcome == null) {
                        sendResult(callbackId, y4.w_2.H0(
                            new x4.f_2("code", -9),
                            new x4.f_2("msg", "brickId mismatch"),
                            new x4.f_2("data", null)));
                    } else if (outcome instanceof RefreshOk) {
                        sendResult(callbackId, buildResponse(
                            y4.w_2.G0(new x4.f_2("refreshed", ((RefreshOk) outcome).refreshed))));
                    } else {
                        sendResult(callbackId, y4.w_2.H0(
                            new x4.f_2("code", -8),
                            new x4.f_2("msg", outcome.toString()),
                            new x4.f_2("data", null)));
                    }
                    break;
                }
                case "runFlow":
                case "runActionFlow": {
                    Object flowObj = params.get("flow");
                    String flow = flowObj instanceof String ? (String) flowObj : null;
                    // Any ".." in the name is rejected with -5 before a path is built, so a flow
                    // name cannot step out of the flow folders.
                    if (flow == null || flow.contains(".."))
                        sendResult(callbackId, y4.w_2.H0(
                            new x4.f_2("code", -5),
                            new x4.f_2("msg", "bad flow"),
                            new x4.f_2("data", null)));
                    else {
                        Map fp = (params.get("params") instanceof Map)
                            ? (Map) params.get("params") : Collections.emptyMap();

                        BundleInfo b = BundleRepo.findBundle(bundleId);
                        if (b == null) {
                            sendResult(callbackId, y4.w_2.H0(
                                new x4.f_2("code", -6),
                                new x4.f_2("msg", "no bundle"),
                                new x4.f_2("data", null)));
                        }
                        else {
                            // Candidates in search order for flow "sync": page/flow/sync.af,
                            // .flow.json and .json, then the same three under xWidget/flow, and
                            // finally xWidget/flow/sync with no extension.
                            List<String> aps = Arrays.asList(
                                "page/flow/" + flow + ".af",
                                "page/flow/" + flow + ".flow.json",
                                "page/flow/" + flow + ".json",
                                "xWidget/flow/" + flow + ".af",
                                "xWidget/flow/" + flow + ".flow.json",
                                "xWidget/flow/" + flow + ".json",
                                "xWidget/flow/".concat(flow)
                            );
                            runFlow(b, aps, fp, timeout, callbackId, false);
                        }
                    }
                    break;
                }
                // Data flows are looked up only as .df files, first under page/flow and then under
                // xWidget/flow, and are run with isDF true.
                case "runDataFlow": {
                    Object flowObj = params.get("flow");
                    String flow = flowObj instanceof String ? (String) flowObj : null;
                    if (flow == null || flow.contains(".."))
                        sendResult(callbackId, y4.w_2.H0(
                            new x4.f_2("code", -5),
                            new x4.f_2("msg", "bad flow"),
                            new x4.f_2("data", null)));
                    else {
                        Map fp = (params.get("params") instanceof Map)
                            ? (Map) params.get("params") : Collections.emptyMap();

                        BundleInfo b = BundleRepo.findBundle(bundleId);
                        if (b == null) {
                            sendResult(callbackId, y4.w_2.H0(
                                new x4.f_2("code", -6),
                                new x4.f_2("msg", "no bundle"),
                                new x4.f_2("data", null)));
                        }
                        else {
                            List<String> aps = Arrays.asList("page/flow/" + flow + ".df", "xWidget/flow/" + flow + ".df");
                            runFlow(b, aps, fp, timeout, callbackId, true);
                        }
                    }
                    break;
                }
                // Any method name not listed above, for example a misspelt one, gets -4 "unknown
                // method" so the page's promise resolves without waiting for its timeout.
                default:
                    sendResult(callbackId, y4.w_2.H0(
                            new x4.f_2("code", -4),
                            new x4.f_2("msg", "unknown method"),
                            new x4.f_2("data", null)
                    ));
                    break;
            }
        }
    }
}
