/*
 * Runs PageActivity and XForResultPageActivity under Robolectric, with StartApp.NoWebViewApk
 * reporting every androidx.webkit feature as unsupported. open builds an activity from an intent
 * and drains the main looper. fetch feeds a GET to a fresh PageWebClient to see what the bundle
 * serves. Bridge.postMessage takes JSON with a callbackId, a method and params, and the answer is
 * read back as the last JavaScript the WebView evaluated. The tests cover the market bundle's home
 * page, page data through the bridge, the alert-add panel and scheme links from a for-result page.
 */
package cn.dalvovel.xbundleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** An HTML bundle page in the WebView, its files served from the bundle and its xbridge. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "androidx.webkit", shadows = StartApp.NoWebViewApk.class)
public class PageActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Drains the main looper after setup, so queued loads and posts have run before the test reads
     * the WebView.
     */
    private PageActivity open(Intent intent) {
        PageActivity page = Robolectric.buildActivity(PageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * A main-frame GET with no headers and no redirect; gesture decides whether the link counts as
     * tapped.
     */
    private static WebResourceRequest request(String url, boolean gesture) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return gesture; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /**
     * A new PageWebClient on each call, so the result depends only on the activity and the URL.
     * Null means the client leaves the URL for the WebView to load itself.
     */
    private static WebResourceResponse fetch(PageActivity page, String url) {
        return new PageWebClient(page).shouldInterceptRequest(page.webView, request(url, false));
    }

    @Test
    public void marketHomeLoadsFromTheBundle() throws Exception {
        BundleRepo.init(app);
        PageActivity page = open(HomeNavigator.buildHomeIntent(app, BundleRepo.findBundle("market"), "a=1"));
        // The home intent puts the extra query a=1 on the bundle's index.html, under its own local
        // host.
        assertEquals("https://market.renvinia.local/index.html?a=1", shadowOf(page.webView).getLastLoadedUrl());
        WebResourceResponse html = fetch(page, "https://market.renvinia.local/index.html");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        html.getData().transferTo(out);
        assertTrue(out.toString("UTF-8").contains("<h2>Market</h2>"));
        // A path that climbs out with .. and a missing file both get 404, while a URL on another
        // host is not intercepted at all.
        assertEquals(404, fetch(page, "https://market.renvinia.local/../manifest.json").getStatusCode());
        assertEquals(404, fetch(page, "https://market.renvinia.local/none.js").getStatusCode());
        assertNull(fetch(page, "https://example.org/index.html"));
    }

    @Test
    public void bridgeKeepsPageDataAndBlocksRemotePages() {
        BundleRepo.init(app);
        PageActivity page = open(HomeNavigator.buildHomeIntent(app, BundleRepo.findBundle("help"), ""));
        // setData then getData under the same key k; only c2's answer is checked, and it must
        // carry the value v.
        page.new Bridge().postMessage("{\"callbackId\":\"c1\",\"method\":\"setData\",\"params\":{\"key\":\"k\",\"value\":\"v\"}}");
        page.new Bridge().postMessage("{\"callbackId\":\"c2\",\"method\":\"getData\",\"params\":{\"key\":\"k\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(page.webView).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("'c2'") && js.contains("\"data\":\"v\""));
        // The same bundle opened on a remote address: the bridge answers getData with code -3
        // instead of data.
        PageActivity remote = open(new Intent(app, PageActivity.class).putExtra("bundleId", "help").putExtra("remote", "https://example.org/"));
        remote.new Bridge().postMessage("{\"callbackId\":\"c3\",\"method\":\"getData\",\"params\":{\"key\":\"k\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(remote.webView).getLastEvaluatedJavascript().contains("\"code\":-3"));
    }

    @Test
    public void alertAddAsksInItsPanelAndStoresOnlyOnItsButton() throws Exception {
        app.getSharedPreferences("xb_privacy", 0).edit().putInt("consentVersion", WidgetHelpers.CONSENT_VERSION).commit();
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        WidgetRefreshSchedulerTest.startWorkManager(app);
        // Installs a bundle with one page and a job named wake, set for 07:30, whose who parameter
        // fills the alert title.
        TestBundles.install(app, "alertpage", "page/html/index.html", "<p>alerts</p>", "xJob/wake.xjob", "{\"title\":\"Wake\","
                + "\"refresh\":{\"at\":[\"07:30\"]},\"params\":{\"who\":{\"default\":\"\"}},\"alert\":{\"title\":\"Wake {who}\"}}");
        PageActivity page = open(new Intent(app, PageActivity.class).putExtra("bundleId", "alertpage")
                .putExtra("entry", "page/html/index.html"));
        // alertAdd with who set to Ed. The panel shows first, and no job instance exists until its
        // add button is clicked.
        page.new Bridge().postMessage("{\"callbackId\":\"a1\",\"method\":\"alertAdd\",\"params\":{\"id\":\"wake\",\"params\":{\"who\":\"Ed\"}}}");
        WishesTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(JobStore.instances().isEmpty());
        NavGrantsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), StringResources.get(page, "alert.add")).performClick();
        // The answer to a1 arrives only after the click; it carries data ok, and the stored job
        // holds who = Ed.
        WishesTest.waitFor(() -> String.valueOf(shadowOf(page.webView).getLastEvaluatedJavascript()).contains("'a1'"));
        assertTrue(shadowOf(page.webView).getLastEvaluatedJavascript().contains("\"data\":\"ok\""));
        assertEquals("Ed", JobStore.instances().values().iterator().next().getParams().get("who"));
    }

    @Test
    public void forResultPageOpensAnAppLinkOnlyWhenTapped() {
        BundleRepo.init(app);
        // Puts a NavRequest under id r1 in SharedCaches; the activity gets the same id through its
        // xForResultReqId extra.
        SharedCaches.requests.put("r1", new NavRequest(BundleRepo.findBundle("help"), null, "page/html/index.html", Collections.emptyMap(), "none", false));
        XForResultPageActivity page = Robolectric.buildActivity(XForResultPageActivity.class,
                new Intent(app, XForResultPageActivity.class).putExtra("xForResultReqId", "r1")).setup().get();
        WebView web = page.fallbackPage.webView;
        // Without a gesture the client still takes the load (returns true) but shows no
        // confirmation dialog.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request("weixin://dl/scan", false)));
        shadowOf(Looper.getMainLooper()).idle();
        String allow = StringResources.getString(page, "nav_scheme_confirm_allow");
        assertNull(NavGrantsTest.find(page.getWindow().getDecorView(), allow));
        // The same link with a gesture shows the dialog, and allowing it starts a VIEW on the
        // link.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request("weixin://dl/scan", true));
        shadowOf(Looper.getMainLooper()).idle();
        NavGrantsTest.find(page.getWindow().getDecorView(), allow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("weixin://dl/scan", shadowOf(page).getNextStartedActivity().getDataString());
    }
}
