/*
 * Tests the app's account session against a local XbServer that is started before each test and
 * stopped after it. AuthSession's tokens are kept in a test SharedPreferences file. The tests
 * cover the browser sign-in redirect back into MainActivity, the sign-in sheet and its callback,
 * the account panel and the sessions list, and the refresh, revocation and server-outage paths.
 * Tests that open MainActivity first store consentVersion 1 in xb_privacy. Background work is
 * awaited either by polling with WishesTest.waitFor or by idling the main looper.
 */
package cn.dalvovel.xbundleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import java.net.HttpURLConnection;
import java.net.URL;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import xbserver.XbServer;

/** The app's session against the server stand-in (sign-in itself is the providers'). */
@RunWith(RobolectricTestRunner.class)
public class AuthSessionTest {
    private Context ctx;

    @Before
    public void setUp() {
        // Each test gets a fresh server, so refresh tokens the server knows never carry over from
        // an earlier test.
        XbServer.start();
        ctx = RuntimeEnvironment.getApplication();
        useTestStore(ctx);
    }

    @After
    public void tearDown() {
        XbServer.stop();
    }

    /** The encrypted store needs AndroidKeyStore, which Robolectric lacks: plain prefs stand in for it. */
    static void useTestStore(Context ctx) {
        // Points AuthSession's static prefs at a test file and clears jwtCached, so a token cached
        // by an earlier test is not reused.
        AuthSession.prefs = ctx.getSharedPreferences("xb_auth_test", 0);
        AuthSession.jwtCached = false;
    }

    /** Signs in as the WeChat callback does and keeps the tokens; returns the server's reply. */
    static JSONObject signIn(Context ctx) throws Exception {
        // No bearer token goes with the first sign-in, hence the null argument; getSecond is the
        // reply body, which holds token and refreshToken.
        JSONObject tokens = new JSONObject(AuthSession.postJson("/auth/wechat/native", null, new JSONObject().put("code", "c1")).getSecond());
        AuthSession.saveTokens(ctx, tokens.getString("token"), tokens.getString("refreshToken"));
        return tokens;
    }

    @Test
    public void theBrowserSignInRedirectOpensTheAppSignedIn() throws Exception {
        ctx.getSharedPreferences("xb_privacy", 0).edit().putInt("consentVersion", 1).commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavGrantsTest.find(home.root, "Mine").performClick();
        DeviceStatusTest.tapRow(NavGrantsTest.find(home.root, "Sign in"));
        // The login sheet is the latest dialog; the provider buttons are found by their label
        // text, and the clickable row is two parents up.
        View login = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View github = (View) NavGrantsTest.find(login, "Sign in with GitHub").getParent().getParent();
        // Until the consent box is ticked, the provider row stays disabled.
        assertFalse(github.isEnabled());
        DeviceStatusTest.tapRow(NavGrantsTest.find(login, "I have read and agree to the Terms of Service and Privacy Policy"));
        assertTrue(github.isEnabled()); // the consent box lets the sign-in buttons go
        github.performClick();
        // The click started an activity whose data is the server's start URL. Redirects are not
        // followed, so the Location header, which holds the app's return link, can be read.
        HttpURLConnection start = (HttpURLConnection) new URL(shadowOf(home).getNextStartedActivity().getDataString()).openConnection();
        start.setInstanceFollowRedirects(false);
        String redirect = start.getHeaderField("location");
        // Opening MainActivity with that link as a VIEW intent finishes the sign-in on this
        // device.
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(redirect))).setup();
        assertTrue(AuthSession.hasToken(ctx));
        // authState loads in the background, so the test waits until its sub matches the synced
        // account id.
        WishesTest.waitFor(() -> AuthSession.authState != null && AuthSession.authState.sub.equals(SyncManager.accountId));
        assertEquals("github", AuthSession.authState.provider);
        // The account's sessions list names this device, as the app reports it.
        WishesTest.waitFor(() -> ApiClient.INSTANCE.sendRequest(ctx, "GET", "/auth/sessions", null).getSecond().contains("\"platform\":\"android\""));
        assertTrue(AuthSession.isSignedIn(ctx));
    }

    @Test
    public void aSignInLinkThisDeviceDidNotStartLeavesTheUserSignedOut() throws Exception {
        ctx.getSharedPreferences("xb_privacy", 0).edit().putInt("consentVersion", 1).commit();
        // Here the start URL is built by the test rather than by a tap in the app, so the device
        // has no pending sign-in of its own; opening its redirect must leave no token.
        HttpURLConnection start = (HttpURLConnection) new URL(BundleUpdater.apiBase() + "/auth/github/start?redirect=exampleapp%3A%2F%2Fapp%2Fauth").openConnection();
        start.setInstanceFollowRedirects(false);
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(start.getHeaderField("location")))).setup();
        assertFalse(AuthSession.hasToken(ctx));
    }

    @Test
    public void theSignInSheetClosesItselfOnceSignedInAndRunsWhatItWasOpenedFor() throws Exception {
        ctx.getSharedPreferences("xb_privacy", 0).edit().putInt("consentVersion", 1).commit();
        org.robolectric.android.controller.ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        boolean[] then = {false};
        // The callback sets then[0]; the flag proves it ran once the sheet saw the sign-in.
        AppHelper.openLogin(0, (Runnable) () -> then[0] = true, home.get(), false);
        View login = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        DeviceStatusTest.tapRow(NavGrantsTest.find(login, "I have read and agree to the Terms of Service and Privacy Policy"));
        ((View) NavGrantsTest.find(login, "Sign in with GitHub").getParent().getParent()).performClick();
        HttpURLConnection start = (HttpURLConnection) new URL(shadowOf(home.get()).getNextStartedActivity().getDataString()).openConnection();
        start.setInstanceFollowRedirects(false);
        // The return link reaches the running activity through newIntent instead of a new
        // activity. Idling the looper lets the sheet close and the callback run.
        home.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(start.getHeaderField("location"))));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(then[0]);
    }

    @Test
    public void theMineAccountRowOpensThePanelWhoseSignOutEndsTheSession() throws Exception {
        ctx.getSharedPreferences("xb_privacy", 0).edit().putInt("consentVersion", 1).commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavGrantsTest.find(home.root, "Mine").performClick();
        // The tokens are saved directly, not through the tab's Sign in row.
        signIn(ctx);
        AuthSession.syncAuthState(ctx); // a sign-in away from the row (the QR code's poll) redraws the tab
        WishesTest.waitFor(() -> NavGrantsTest.find(home.root, "Profile") != null);
        DeviceStatusTest.tapRow(NavGrantsTest.find(home.root, "Profile"));
        View panel = home.getWindow().getDecorView();
        WishesTest.waitFor(() -> NavGrantsTest.find(panel, "1 device") != null);
        NavGrantsTest.find(panel, "1 device").performClick();
        // The device-count link opens LoginSessionsActivity.
        assertEquals(LoginSessionsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        NavGrantsTest.find(panel, "Sign out").performClick();
        // Sign out asks for confirmation first; the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        WishesTest.waitFor(() -> !AuthSession.hasToken(ctx));
        WishesTest.waitFor(() -> NavGrantsTest.find(home.root, "Sign in") != null);
    }

    @Test
    public void anotherDeviceSignedOutFromItsSheetLeavesTheList() throws Exception {
        signIn(ctx);
        // A second session for the same account, named "Other phone"; its reply is not needed.
        AuthSession.postJson("/auth/wechat/native", null, new JSONObject().put("code", "c2").put("deviceName", "Other phone"));
        View list = Robolectric.buildActivity(LoginSessionsActivity.class).setup().get().getWindow().getDecorView();
        WishesTest.waitFor(() -> NavGrantsTest.find(list, "Other phone") != null);
        DeviceStatusTest.tapRow(NavGrantsTest.find(list, "Other phone"));
        NavGrantsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Sign out").performClick();
        // After sign-out the list reloads: one device is left and the other row is gone.
        WishesTest.waitFor(() -> NavGrantsTest.find(list, "1 device") != null && NavGrantsTest.find(list, "Other phone") == null);
    }

    @Test
    public void refreshRotatesTokensAndASessionRevokedElsewhereSignsOut() throws Exception {
        JSONObject first = signIn(ctx);
        assertTrue(AuthSession.isSignedIn(ctx));
        // isSignedIn has already refreshed the session, so the stored JWT differs from the one
        // signIn saved.
        assertNotEquals(first.getString("token"), AuthSession.getJwt(ctx));
        // Another device of the same account signs the others out.
        String other = new JSONObject(AuthSession.postJson("/auth/wechat/native", null, new JSONObject().put("code", "c2")).getSecond()).getString("token");
        // The other device's token is the bearer, so only this test device's session is revoked.
        assertEquals(200, (int) AuthSession.postJson("/auth/sessions/revoke-others", other, new JSONObject()).getFirst());
        // A loaded profile is set so the test can check that the sign-out clears it.
        AuthSession.authState = new User("u1", null, null, "Old account", null, "wechat", null, true, java.util.List.of()); // its loaded profile
        assertFalse(AuthSession.ensureValidSession(ctx));
        // Idling the main looper lets the sign-out that follows a refused refresh finish before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AuthSession.hasToken(ctx));
        assertNull(AuthSession.authState);
        assertNull(AuthSession.getRefreshToken(ctx));
        // A session revoked from elsewhere sets kickedNotice, unlike the outage case below.
        assertTrue(ctx.getSharedPreferences("xb_auth_flags", 0).getBoolean("kickedNotice", false));
    }

    @Test
    public void anUnreachableServerKeepsTheSessionAndOnlyARejectedRefreshEndsIt() throws Exception {
        signIn(ctx);
        XbServer.stop();
        // With no server reachable the refresh reports TRANSIENT, and the stored tokens are kept.
        assertEquals(ResultCode.TRANSIENT, AuthSession.refreshSession(ctx));
        assertFalse(AuthSession.ensureValidSession(ctx));
        assertTrue(AuthSession.hasToken(ctx));
        XbServer.start(); // a new run of the server knows no refresh token of the old one
        // The new server rejects the refresh token, so this time the tokens are cleared.
        assertFalse(AuthSession.ensureValidSession(ctx));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AuthSession.hasToken(ctx));
        // A rejected refresh ends the session without setting kickedNotice.
        assertFalse(ctx.getSharedPreferences("xb_auth_flags", 0).getBoolean("kickedNotice", false));
    }
}
