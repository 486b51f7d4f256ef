/*
 * Checks when EntitlementManager reports Pro, with the local XbServer as the entitlement source.
 * Grants are set on the server, pulled in with syncEntitlement or refreshCatalog, and read back
 * with isProActive or cachedView. setUp starts the server and the test session store before each
 * test, and tearDown stops the server. One test also walks the pro screen through sign-in and the
 * browser redirect back into MainActivity.
 */
package cn.dalvovel.xbundleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import xbserver.XbServer;

/** Pro comes only from the server's entitlement for this session (the pay stand-in stays unpaid). */
@RunWith(RobolectricTestRunner.class)
public class EntitlementManagerTest {
    private Context ctx;

    @Before
    public void setUp() {
        XbServer.start();
        ctx = RuntimeEnvironment.getApplication();
        AuthSessionTest.useTestStore(ctx);
    }

    @After
    public void tearDown() {
        XbServer.stop();
    }

    @Test
    public void proFollowsTheEntitlementUntilItExpiresAndOnlyForThisSession() throws Exception {
        String sub = AuthSessionTest.signIn(ctx).getString("sub");
        EntitlementManager em = EntitlementManager.INSTANCE;
        assertEquals("free", em.syncEntitlement(ctx, true).getString("tier"));
        assertFalse(em.isProActive(ctx));
        // The grant ends 3000 ms from now. The sleep below runs until 50 ms past that end, clamped
        // at zero if the sync already took longer, and isProActive then turns false without
        // another sync.
        long until = System.currentTimeMillis() + 3000;
        XbServer.setPro(sub, true, until); // test code only: the stand-in's pay never makes an account pro
        em.syncEntitlement(ctx, true);
        assertTrue(em.isProActive(ctx));
        Thread.sleep(Math.max(0, until - System.currentTimeMillis() + 50));
        assertFalse(em.isProActive(ctx));
        XbServer.setPro(sub, true, null);
        em.syncEntitlement(ctx, true);
        assertTrue(em.isProActive(ctx));
        // Clearing the session drops Pro while the server still grants it, so the entitlement
        // counts only for the session it was fetched in.
        AuthSession.clearSession(ctx);
        assertFalse(em.isProActive(ctx));
    }

    @Test
    public void theStartUpRefreshSyncsOnlyAnEntitlementOlderThan12Hours() throws Exception {
        String sub = AuthSessionTest.signIn(ctx).getString("sub");
        EntitlementManager em = EntitlementManager.INSTANCE;
        em.refreshCatalog(ctx);
        // The first refresh runs in the background. Waiting for a cached view with refreshing
        // false makes the next call find a fresh fetch.
        WishesTest.waitFor(() -> em.cachedView(ctx) != null && !em.refreshing);
        XbServer.setPro(sub, true, null); // test code only
        // The grant is made after that fetch, so no re-sync happens and Pro is still off after the
        // 500 ms pause.
        assertTrue(em.refreshCatalog(ctx).getStigs().isEmpty()); // fetched just now: no sync
        Thread.sleep(500);
        assertFalse(em.isProActive(ctx));
        // Rewrites the stored entitlement with this token's fingerprint but with fetchedAt 13
        // hours back (46,800,000 ms, past 12 hours), so the next refresh syncs and picks up the
        // grant.
        em.persistEntitlement(ctx, new JSONObject().put("view", em.cachedView(ctx)).put("tokenFingerprint",
                EntitlementManager.tokenFingerprint(AuthSession.getJwt(ctx))).put("fetchedAt", System.currentTimeMillis() - 13 * 3600_000L));
        em.refreshCatalog(ctx);
        WishesTest.waitFor(() -> em.isProActive(ctx));
    }

    @Test
    public void aPurchaseThatWaitedForSignInIsPlacedAfterIt() throws Exception {
        ctx.getSharedPreferences("xb_privacy", 0).edit().putInt("consentVersion", 1).commit();
        XBProActivity pro = Robolectric.buildActivity(XBProActivity.class).setup().get();
        View root = pro.getWindow().getDecorView();
        // The plans load asynchronously, so the test waits for the Lifetime row before tapping it.
        WishesTest.waitFor(() -> NavGrantsTest.find(root, "Lifetime") != null);
        DeviceStatusTest.tapRow(NavGrantsTest.find(root, "Lifetime"));
        ArrayList<View> buy = new ArrayList<>();
        // The buy button is matched by its content description.
        root.findViewsWithText(buy, "Get Pro", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        buy.get(0).performClick(); // signed out: the order waits for the sign-in
        View login = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        DeviceStatusTest.tapRow(NavGrantsTest.find(login, "I have read and agree to the Terms of Service and Privacy Policy"));
        ((View) NavGrantsTest.find(login, "Sign in with GitHub").getParent().getParent()).performClick();
        // The started activity carries the server's sign-in start URL. Turning off redirects
        // exposes the Location header, which becomes the app link handed to MainActivity.
        HttpURLConnection start = (HttpURLConnection) new URL(shadowOf(pro).getNextStartedActivity().getDataString()).openConnection();
        start.setInstanceFollowRedirects(false);
        ActivityController<MainActivity> redirect = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(start.getHeaderField("location"))));
        shadowOf(redirect.get()).setIsTaskRoot(false); // the browser's redirect brings a main screen up over the pro screen
        assertTrue(redirect.setup().get().isFinishing()); // which gives way to it once the tokens are saved
        // The pay stand-in stays unpaid and there is no WeChat: the placed order stops there.
        WishesTest.waitFor(() -> NavGrantsTest.find(root, "Please install WeChat first") != null && !pro.ctaBar.loading);
    }

    @Test
    public void aTrialTheServerRefusesIsUnavailableAndNeedsASession() throws Exception {
        AuthSessionTest.signIn(ctx);
        EntitlementManager em = EntitlementManager.INSTANCE;
        CompletableFuture<Object> state = new CompletableFuture<>();
        // While signed in, the server refuses the trial: the callback gets UNAVAILABLE and the
        // cached view is refreshed to free.
        em.fetchProTrial(ctx, false, s -> state.complete(s));
        assertEquals(ServiceState.UNAVAILABLE, state.get(10, TimeUnit.SECONDS));
        assertEquals("free", em.cachedView(ctx).getString("tier")); // refreshed after the refusal
        AuthSession.clearSession(ctx);
        CompletableFuture<Object> signedOut = new CompletableFuture<>();
        // When signed out, the callback has already run by the time fetchProTrial returns, because
        // getNow reads FAILED without waiting.
        em.fetchProTrial(ctx, false, s -> signedOut.complete(s));
        assertEquals(ServiceState.FAILED, signedOut.getNow(null));
    }
}
