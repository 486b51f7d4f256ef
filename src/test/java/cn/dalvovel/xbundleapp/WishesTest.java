/*
 * Robolectric tests of wish feedback against a local XbServer. submitFeedback posts a wish and
 * keeps the returned id. The update checker looks the kept ids up and writes a wishes cache, and
 * XBWishesActivity lists that cache or, when signed in, the account's wishes. Offline cases stop
 * the server and point the "xb.server.url" property at its old address, so requests there come
 * back as offline; each such test clears the property again. waitFor drains the main looper while
 * polling, because results and screen updates arrive through main-thread work.
 */
package cn.dalvovel.xbundleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import xbserver.XbServer;

/** Wishes sent to /feedback, checked through /wishes/lookup and listed on the wishes screen. */
@RunWith(RobolectricTestRunner.class)
public class WishesTest {
    /**
     * The "xb_feedback" preferences hold the wish-check state such as "wish.lastCheck". Tests zero
     * or clear them to force a fresh lookup.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences feedback = app.getSharedPreferences("xb_feedback", 0);

    /**
     * Every test that needs the server starts it itself, so it is stopped after each test.
     */
    @After
    public void stopServer() {
        XbServer.stop();
    }

    /**
     * Polls up to 500 times at 20 ms, about 10 seconds, running queued main-looper tasks each
     * round. The final assert fails the test if the condition never held.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * submitFeedback takes a Kotlin function, so the lambda returns Unit.INSTANCE. The result
     * lands in an AtomicReference that waitFor watches, and every optional field is left null.
     */
    private LoadResult submitWish(String text) throws InterruptedException {
        AtomicReference<LoadResult> got = new AtomicReference<>();
        Function1<LoadResult, Unit> onResult = r -> {
            got.set(r);
            return Unit.INSTANCE;
        };
        WidgetHelpers.submitFeedback(app, "wish", text, null, null, null, null, null, null, null, onResult);
        waitFor(() -> got.get() != null);
        return got.get();
    }

    /**
     * A wish counts as checked once its title appears anywhere in the cached text. A null cache
     * means no lookup has finished.
     */
    private boolean cached(String title) {
        String cache = AppHelper.loadWishesCache(app);
        return cache != null && cache.contains(title);
    }

    @Test
    public void sentWishesAreCheckedAgainAfterSixHoursAndListed() throws Exception {
        XbServer.start();
        LoadResult first = submitWish("Zorblax quib meter");
        // An accepted wish's detail is the id that gets stored, and it must be the only stored id.
        assertTrue(first.ok);
        assertEquals(List.of(first.detail), AppHelper.readWishIds(app));
        AppKit.updateChecker.check(app);
        waitFor(() -> cached("Zorblax quib meter"));

        // Sending the same text twice succeeds both times, but the second reply is flagged
        // isRepeat.
        assertTrue(submitWish("Vantorq plim gauge").ok);
        assertTrue(submitWish("Vantorq plim gauge").info.isRepeat);
        // Each poll zeroes wish.lastCheck before checking, so the six-hour wait never blocks the
        // lookup of the newer wish.
        waitFor(() -> {
            feedback.edit().putLong("wish.lastCheck", 0L).commit();
            AppKit.updateChecker.check(app);
            return cached("Vantorq plim gauge");
        });

        // The screen must list both wishes and the "received" status label.
        XBWishesActivity screen = Robolectric.buildActivity(XBWishesActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        waitFor(() -> NavGrantsTest.find(root, "Vantorq plim gauge") != null);
        assertNotNull(NavGrantsTest.find(root, "Zorblax quib meter"));
        assertNotNull(NavGrantsTest.find(root, StringResources.get(screen, "wish.status.received")));
    }

    /**
     * A widget definition with layout 22 whose title the similar-widget search and the lookup
     * results must show.
     */
    private static final String QUIB_CLOCK = "{\"layout\":22,\"title\":\"Quib clock\"}";

    /** Adds a catalogue bundle with one widget, "Quib clock"; returns the bundle's id. */
    private static String addQuibClock() throws Exception {
        // Builds the bundle in a temp directory with a fixed manifest id and one widget file.
        // XbServer.addBundle publishes it and returns the id the catalogue uses.
        File dir = Files.createTempDirectory("xb-wish").toFile();
        new File(dir, "xWidget/widgets").mkdirs();
        Files.writeString(new File(dir, "manifest.json").toPath(), "{\"id\":\"01J00000000000000000WISH01\",\"version\":1,\"title\":\"Clocks\"}");
        Files.writeString(new File(dir, "xWidget/widgets/clock.json").toPath(), QUIB_CLOCK);
        return XbServer.addBundle(dir, null);
    }

    /** Opens the wishes screen's wish sheet and types text in it; returns the sheet. */
    private static View typeInWishSheet(String text) throws Exception {
        XBWishesActivity screen = Robolectric.buildActivity(XBWishesActivity.class).setup().get();
        // The screen fills in its rows asynchronously, so the test waits for the "Make a wish" row
        // before tapping it.
        waitFor(() -> NavGrantsTest.find(screen.getWindow().getDecorView(), "Make a wish") != null);
        DeviceStatusTest.tapRow(NavGrantsTest.find(screen.getWindow().getDecorView(), "Make a wish"));
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The sheet's subtitle finds the container of its rows, and every EditText directly in it
        // gets the text.
        ViewGroup rows = (ViewGroup) NavGrantsTest.find(sheet, StringResources.get(screen, "wish.sheet.sub")).getParent();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i) instanceof EditText) {
                ((EditText) rows.getChildAt(i)).setText(text);
            }
        }
        return sheet;
    }

    @Test
    public void theWishSheetSendsTheWishAndShowsItsResult() throws Exception {
        XbServer.start();
        View sheet = typeInWishSheet("Zorblax quib meter");
        NavGrantsTest.find(sheet, "Submit").performClick();
        waitFor(() -> NavGrantsTest.find(sheet, StringResources.get(app, "wish.done.title")) != null);
        assertEquals(1, AppHelper.readWishIds(app).size());
    }

    @Test
    public void typingAWishShowsTheCataloguesSimilarWidgets() throws Exception {
        XbServer.start();
        BundleUpdater.getBaseUrl(); // WISH_BASE, the last address read, is this test's server's, not an earlier test's
        addQuibClock();
        View sheet = typeInWishSheet("Quib meter");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400)); // the typing pause
        // The typed "Quib meter" must bring up the catalogue's "Quib clock" as a similar widget.
        waitFor(() -> NavGrantsTest.find(sheet, "Quib clock") != null);
    }

    @Test
    public void aWishResultRowOpensItsWidgetToAdd() throws Exception {
        XbServer.start();
        String id = addQuibClock();
        // The bundle is also installed locally under the catalogue id, so the result row has a
        // widget to open.
        TestBundles.install(app, id, "xWidget/widgets/clock.json", QUIB_CLOCK);
        assertTrue(submitWish("Quib meter please").ok);
        AppKit.updateChecker.check(app);
        waitFor(() -> cached("Quib clock"));
        XBWishesActivity screen = Robolectric.buildActivity(XBWishesActivity.class).setup().get();
        waitFor(() -> NavGrantsTest.find(screen.getWindow().getDecorView(), "Quib clock") != null);
        DeviceStatusTest.tapRow(NavGrantsTest.find(screen.getWindow().getDecorView(), "Quib clock"));
        // The tapped row must start WidgetActivity with the catalogue bundle id as "bundleId".
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(WidgetActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("bundleId"));
    }

    @Test
    public void aSignedInUserSeesTheAccountsWishesOrTheOfflineNotice() throws Exception {
        String base = XbServer.start();
        SyncManagerTest.signIn(app);
        try {
            assertTrue(submitWish("Zorblax quib meter").ok);
            // Clearing local feedback state means the listed wish can only come from the signed-in
            // account.
            feedback.edit().clear().commit();
            View mine = Robolectric.buildActivity(XBWishesActivity.class).setup().get().getWindow().getDecorView();
            waitFor(() -> NavGrantsTest.find(mine, "Zorblax quib meter") != null);

            // With the server stopped and its address kept, the signed-in screen must show the
            // offline notice instead.
            XbServer.stop();
            System.setProperty("xb.server.url", base);
            feedback.edit().clear().commit();
            XBWishesActivity screen = Robolectric.buildActivity(XBWishesActivity.class).setup().get();
            waitFor(() -> NavGrantsTest.find(screen.getWindow().getDecorView(), StringResources.get(screen, "feedback.offline")) != null);
        } finally {
            // The session and property are cleared even on failure, so later tests run signed out
            // against their own server.
            AuthSession.clearSession(app);
            System.clearProperty("xb.server.url");
        }
    }

    @Test
    public void refusedOrUnsentWishesAreNotKeptAndAFailedCheckChangesNothing() throws Exception {
        String base = XbServer.start();
        // Blank text is refused with err "empty" before anything is kept.
        LoadResult empty = submitWish("  ");
        assertFalse(empty.ok);
        assertEquals("empty", empty.err);
        XbServer.stop();
        System.setProperty("xb.server.url", base);
        LoadResult offline = submitWish("Zorblax quib meter");
        assertEquals("offline", offline.err);
        // Neither the refused nor the offline wish leaves a stored id, and lookupWishes returns
        // null when the server is unreachable.
        assertTrue(AppHelper.readWishIds(app).isEmpty());
        assertNull(WishApi.lookupWishes(List.of("fb_1")));
        System.clearProperty("xb.server.url");
    }

    @Test
    public void serverRepliesAreReadLeniently() throws Exception {
        // The string "junk" and the f4 entry with no wish object are dropped, which leaves 4
        // items.
        List<WishItem> items = WishApi.parseWishes(new JSONObject("{\"wishes\":["
                + "{\"feedbackId\":\"f1\",\"createdAt\":1700000000,\"wish\":{\"id\":\"w1\",\"status\":\"odd\",\"done\":\"maybe\",\"reason\":\"\","
                + "\"results\":[{\"bundle\":\"b\",\"title\":\"T\",\"layout\":\" 12 \"},{\"bundle\":\"b\"},{\"title\":\"no bundle\"}]}},"
                + "{\"feedbackId\":\"f2\",\"wish\":{\"id\":\"w1\",\"status\":\"done\",\"done\":\"built\",\"updatedAt\":1800000000000}},"
                + "{\"feedbackId\":\"f3\",\"createdAt\":1600000000,\"wish\":{\"status\":\"planned\"}},"
                + "{\"feedbackId\":\"f3\",\"createdAt\":1650000000,\"wish\":{}},"
                + "\"junk\",{\"feedbackId\":\"f4\"}]}"));
        assertEquals(4, items.size());
        WishItem first = items.get(0);
        // createdAt comes in seconds and is scaled to milliseconds: 1700000000 becomes
        // 1700000000000.
        assertEquals(1_700_000_000_000L, first.createdAt);
        // The unknown status "odd" falls back to "received", the unknown done value "maybe"
        // becomes null, and the empty reason becomes null.
        assertEquals("received", first.status);
        assertNull(first.done);
        assertNull(first.reason);
        // Results missing a bundle or a title are dropped, and the layout string " 12 " is trimmed
        // and read as 12.
        assertEquals(1, first.results.size());
        assertEquals(12, first.results.get(0).layout);

        // Entries f1 and f2 share wish id w1 and reduce to f2, the one with updatedAt and done
        // "built". The two f3 entries reduce to the later createdAt, 1650000000 s.
        List<WishItem> latest = WishApi.pickLatestPerBundle(items);
        assertEquals(2, latest.size());
        assertEquals("f2", latest.get(0).feedbackId);
        assertEquals("built", latest.get(0).done);
        assertEquals(1_650_000_000_000L, latest.get(1).createdAt);
    }
}
