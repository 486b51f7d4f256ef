/*
 * CredentialStore is used through its static state. setUp points appContext at the test
 * application, stores consent and resets the store, and reload() clears the initialized flag and
 * swaps in a fresh FileModel so the next lookup reads from disk; that is how keeping entries
 * across loads is checked. install() writes a bundle whose manifest declares one credential and
 * whose flow.json holds request steps built by step(). runFlow() runs that flow with FlowRunner,
 * and headers() reads what the echo endpoint received for a step. The server and the preset cache
 * are static, so tearDown resets both.
 */
package cn.dalvovel.xbundleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import com.google.gson.Gson;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import xbserver.XbServer;

/**
 * A bundle's credential is stored, bound to its slot, kept across loads and deleted with its secret;
 * the bundle's flow requests carry it, and a third party's OAuth sign-in stores its token for the slot; a widget's
 * bind link and a card's credential pill open the slot's sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class CredentialStoreTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestKeyStore.install(); // Robolectric has no AndroidKeyStore; an in-memory one holds the store's master key
        // Stores consent version 1 so that building MainActivity later goes past the consent
        // prompt.
        ctx.getSharedPreferences("xb_privacy", 0).edit().putInt("consentVersion", 1).commit();
        // appContext is set before reload() so the fresh model reads and writes files under this
        // application.
        CredentialStore.appContext = ctx;
        reload();
    }

    @After
    public void tearDown() {
        XbServer.stop();
        // presetCache is static; clearing it keeps the OAuth test's preset out of later tests.
        PresetRegistry.presetCache = null;
    }

    /**
     * Dropping the in-memory model makes later lookups read what was saved; without it a write
     * that never reached disk would go unnoticed.
     */
    private static void reload() {
        CredentialStore.initialized = false;
        CredentialStore.model = new XBCredentialStore$FileModel();
    }

    @Test
    public void aBoundCredentialIsUsableAcrossLoadsUntilDeleted() {
        // Arguments are type, label, hosts, secret and two nulls; the entry is then bound to slot
        // "apiKey" of bundle "b1".
        CredentialEntry entry = CredentialStore.createEntry("bearer", "Weather", List.of("api.weather.example"), "sk-live-abcd1234", null, null);
        CredentialStore.bindCredential("b1", "apiKey", entry.getCredId());
        reload();
        // Lookups are by bundle and slot, so the same slot id under "b2", which has no binding,
        // finds nothing.
        CredentialEntry found = CredentialStore.findUsableEntry("b1", "apiKey");
        assertEquals("Weather", found.getLabel());
        assertEquals("sk-live-abcd1234", CredentialStore.readSecret(found.getCredId()));
        assertNull(CredentialStore.findUsableEntry("b2", "apiKey"));
        // The secret file's path is kept before deleting, so its removal can be checked
        // afterwards.
        File secret = CredentialStore.secretFile(entry.getCredId());
        CredentialStore.deleteCredential(entry.getCredId());
        assertFalse(secret.exists());
        reload();
        // After another reload both the binding and the entry are gone, so deleting a credential
        // removes all three.
        assertNull(CredentialStore.findEntry("b1", "apiKey"));
        assertEquals(0, CredentialStore.listEntries().size());
    }

    @Test
    public void aBindingWhoseSecretIsGoneIsNotUsable() {
        CredentialEntry entry = CredentialStore.createEntry("token", "Mail", List.of(), "t0ken-5678", null, null);
        CredentialStore.bindCredential("b1", "token", entry.getCredId());
        // Only the secret file is removed: findEntry still returns the binding, but
        // findUsableEntry needs a readable secret and returns null.
        CredentialStore.secretFile(entry.getCredId()).delete();
        assertEquals(entry.getCredId(), CredentialStore.findEntry("b1", "token").getCredId());
        assertNull(CredentialStore.findUsableEntry("b1", "token"));
    }

    @Test
    public void aFlowRequestCarriesTheBundlesCredentialToItsHostOnly() throws Exception {
        String server = XbServer.start();
        // Same server and port under the host name "localhost", so a redirect there changes host
        // without changing endpoint.
        String elsewhere = server.replace(new URL(server).getHost(), "localhost") + "/echo";
        // The credential's hosts list names only the server's own host.
        install("b1", "{\"id\":\"apiKey\",\"type\":\"header\",\"headerName\":\"X-Api-Key\",\"hosts\":[\"" + new URL(server).getHost() + "\"]}",
                step("r1", server + "/echo", "apiKey") + ","
                        + step("r2", server + "/oauth/authorize?redirect_uri=" + URLEncoder.encode(elsewhere, StandardCharsets.UTF_8), "apiKey"));
        CredentialEntry entry = CredentialStore.createEntry("header", "Weather", List.of(), "sk-live-abcd1234", null, null);
        CredentialStore.bindCredential("b1", "apiKey", entry.getCredId());
        Map results = runFlow("b1");
        // The key is written as "X-api-key" because that is how the echo reports it; the map
        // lookup is case-sensitive.
        assertEquals(List.of("sk-live-abcd1234"), headers(results, "r1").get("X-api-key"));
        // The server sends the second request on to another host: it arrives there without the credential.
        assertEquals(List.of(new URL(elsewhere).getAuthority()), headers(results, "r2").get("Host"));
        // After the hop to the other host name the credential header is no longer sent.
        assertNull(headers(results, "r2").get("X-api-key"));
    }

    @Test
    public void anOAuthSignInStoresTheServicesTokenForTheSlotUntilTheServiceRefusesIt() throws Exception {
        String server = XbServer.start();
        // An oauth2 credential whose settings come from the preset "svc" set just below.
        install("b2", "{\"id\":\"cal\",\"type\":\"oauth2\",\"preset\":\"svc\",\"label\":\"Calendar\",\"hosts\":[\"" + new URL(server).getHost() + "\"]}",
                step("r", server + "/echo", "cal"));
        // The preset's URLs are settings; here they point at the stand-in on this machine.
        PresetRegistry.presetCache = Map.of("svc", WidgetHelpers.parseOAuthProvider("svc", Map.of("type", "oauth2",
                "authorizeUrl", server + "/oauth/authorize", "tokenUrl", server + "/oauth/token", "clientId", "numable", "pkce", true)));
        // This screen starts the browser intent and then receives the redirect through newIntent.
        ActivityController<XBCredentialsActivity> screen = Robolectric.buildActivity(XBCredentialsActivity.class).setup();
        Slot slot = new Slot("b2", "T b2", BundleDeclarations.findDeclaration("b2", "cal"));
        OAuthClient.INSTANCE.startAuthorization(screen.get(), PresetRegistry.getPreset("svc"), new SlotHolder(slot));
        // The browser opens the service's page, which sends it back to the app's redirect.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(screen.get()).getNextStartedActivity().getDataString()).openConnection();
        // Redirects are not followed, so the Location header can be read and handed to the app.
        page.setInstanceFollowRedirects(false);
        // Delivering the redirect as a VIEW intent finishes the sign-in; the token exchange runs
        // off the main thread, hence the polling that follows.
        screen.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location"))));
        // Waits at most 200 × 25 ms = 5 s for the stored token, then idles the main looper so
        // posted UI work runs.
        for (int i = 0; i < 200 && CredentialStore.findUsableEntry("b2", "cal") == null; i++) {
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        CredentialEntry entry = CredentialStore.findUsableEntry("b2", "cal");
        // The stored secret is an OAuthTokenBlob in JSON; its access token must appear in the
        // Authorization header.
        OAuthTokenBlob blob = new Gson().fromJson(CredentialStore.readSecret(entry.getCredId()), OAuthTokenBlob.class);
        assertEquals(List.of("Bearer " + blob.getAccess()), headers(runFlow("b2"), "r").get("Authorization"));
        // An expired token whose refresh the service refuses marks the credential for reconnecting.
        CredentialStore.updateTail(entry.getCredId(), new OAuthTokenBlob("old", "spent", 1.0).encode(), "old");
        // With the refresh refused, the step gives no result and the entry is flagged invalid.
        assertNull(runFlow("b2").get("r"));
        assertEquals(Boolean.TRUE, CredentialStore.findEntry("b2", "cal").getInvalid());
    }

    @Test
    public void aBindLinkOrACardsCredentialPillOpensTheSheetOfItsSlot() throws Exception {
        XbServer.start();
        install("b1", "{\"id\":\"apiKey\",\"type\":\"header\",\"headerName\":\"X-Api-Key\"}", step("r", "https://api.weather.example/", "apiKey"));
        // Opening the home screen with this link is expected to start the credentials screen for
        // bundle b1's slot apiKey.
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("numable://app/mine?section=credentials&bundle=b1&bind=apiKey"))).setup().get();
        assertTrue(startedScreenOpensASheet());
        // A card's status pill saying a credential is needed for slot apiKey; clicking it should
        // also start the credentials screen.
        new StatusClickListener(new DashBoardController(home, kotlinx.coroutines.GlobalScope.INSTANCE, "board", null),
                new WidgetPill("cred.needed", "key", "bind"), "b1", new NeedsCredential("missing", "apiKey"), "k", null).onClick(null);
        assertTrue(startedScreenOpensASheet());
    }

    /** Builds the credentials screen started last: whether it opened a slot's sheet. */
    private static boolean startedScreenOpensASheet() {
        // Skips started intents until one is for XBCredentialsActivity, since other screens may
        // have been started first.
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next.getComponent() == null || !next.getComponent().getClassName().equals(XBCredentialsActivity.class.getName()));
        XBCredentialsActivity screen = Robolectric.buildActivity(XBCredentialsActivity.class, next).setup().get();
        // Idling lets work posted while the screen is set up run before sheetOpen is read.
        shadowOf(Looper.getMainLooper()).idle();
        return screen.sheetOpen;
    }

    /** A bundle declaring one credential, with a flow.json of the given steps. */
    private void install(String id, String credential, String steps) throws Exception {
        // The title "T " + id matches the slot title used for b2.
        TestBundles.install(ctx, id, "manifest.json", "{\"id\":\"" + id + "\",\"version\":1,\"title\":\"T " + id + "\",\"credentials\":[" + credential + "]}",
                "flow.json", "{\"actions\":[" + steps + "]}");
    }

    private static String step(String id, String url, String credential) {
        // Each step is a "request" action naming its URL, the credential slot to apply and a JSON
        // response format.
        return "{\"id\":\"" + id + "\",\"name\":\"request\",\"params\":{\"url\":\"" + url + "\",\"credential\":\"" + credential + "\",\"formatType\":\"json\"}}";
    }

    /** Runs the bundle's flow as the job evaluator does; its results by step id. */
    private Map runFlow(String id) throws Exception {
        // FlowRunner.runFlow suspends, so runBlocking drives it and passes its continuation c
        // through; the pair's Boolean is not used.
        kotlin.Pair<? extends Map<String, ?>, Boolean> run = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> new FlowRunner(ctx, null).runFlow(id, "flow.json", Map.of(), c));
        return run.getFirst();
    }

    /** The request headers the stand-in's echo saw for a step. */
    private static Map headers(Map results, String step) {
        // Step results map each step id to a map whose "headers" entry is what the echo saw.
        return (Map) ((Map) results.get(step)).get("headers");
    }
}
