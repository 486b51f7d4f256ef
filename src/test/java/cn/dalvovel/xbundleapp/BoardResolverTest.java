/*
 * Tests the board features against a local XbServer. BoardResolver fetches widgets and bundles for
 * board refs, and TemplateRepository loads region templates. The AI composer places a widget
 * within a free account's quota, and boards uploaded by DashReplicaScreen are installed as
 * replicas through TemplateInstallActivity. The share dialog shows history and revokes links.
 * clockBundle writes a temporary bundle with two widgets, clock and alarm, which
 * XbServer.addBundle publishes under the id it returns. App-started screens are found with
 * started, and background work is awaited with await.
 */
package cn.dalvovel.xbundleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xbserver.XbServer;

/** Board links resolve, region templates load from the server, the AI board composes and installs a board, a shared board is replicated until revoked. */
@RunWith(RobolectricTestRunner.class)
public class BoardResolverTest {
    @After
    public void stopServer() {
        // Stops the server, closes ReplicaManager and clears BoardClient.session, so the next test
        // does not start with this test's replica or session.
        XbServer.stop();
        ReplicaManager.close(RuntimeEnvironment.getApplication(), true);
        BoardClient.session = null;
    }

    @Test
    public void boardLinkRefsResolveToWidgetsAndTheirBundles() throws Exception {
        XbServer.start();
        // The returned id is the prefix of the widget refs, as in id/clock.
        String id = XbServer.addBundle(clockBundle("01J00000000000000000TEST12"), null);
        // Resolves one ref: the envelope keys each ref under "widgets" and each bundle id it needs
        // under "bundles".
        Map<String, Object> envelope = BoardResolver.resolveBoard(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList(id + "/clock")), new AtomicReference<HttpURLConnection>(), Collections.emptyList());
        assertTrue(((Map<?, ?>) envelope.get("widgets")).containsKey(id + "/clock"));
        assertTrue(((Map<?, ?>) envelope.get("bundles")).containsKey(id));
    }

    @Test
    public void regionTemplatesComeFromTheServersCatalogue() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        XbServer.start();
        String id = XbServer.addBundle(clockBundle("01J00000000000000000TEST15"), null);
        // The template task runs on the test thread for the app's region.
        new XbTplTask(app, TemplateRepository.getRegion(app)).run();
        assertEquals(LoadState.OK, TemplateRepository.getLoadState(app));
        ViewInfo template = TemplateRepository.templates(app).stream().filter(t -> t.viewId.equals(id)).findFirst().get();
        assertEquals(Collections.singletonList(id), template.sources);
        // The template built from the bundle lists both of its widgets as items.
        assertEquals(2, template.items.size());
    }

    @Test
    public void boardLinkItemsInTheWidgetToolFormBuildTheirWidgets() throws Exception {
        XbServer.start();
        XbServer.addBundle(clockBundle("01J00000000000000000TEST14"), null);
        // The link's i parameter names the items; widgetIds turns it into the refs passed to
        // resolveBoard, and buildBoard then makes one entry.
        ParseResult link = WidgetUrlCodec.parseWidgetUrl("numable://app/board?n=Desk&i=clock.tools");
        Map<String, Object> envelope = BoardResolver.resolveBoard(RuntimeEnvironment.getApplication(),
                WidgetUrlCodec.widgetIds(link), new AtomicReference<HttpURLConnection>(), Collections.emptyList());
        assertEquals(1, WidgetUrlCodec.buildBoard(link, envelope, "en").entries.size());
    }

    @Test
    public void composedAiBoardIsInstalledOnTheBoardWithinTheFreeQuota() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        XbServer.start();
        String id = XbServer.addBundle(clockBundle("01J00000000000000000TEST13"), null);
        // A stored consentAt skips the AI notice, so submit goes straight to composing; the test
        // below leaves it unset.
        app.getSharedPreferences("xb_ai_board", 0).edit().putLong("consentAt", 1L).commit();
        AiBoardView composer = find(home().getWindow().getDecorView(), AiBoardView.class);
        composer.setComposing(true);
        composer.inputField.setText("clock");
        composer.submit();
        // submit starts TemplateInstallActivity; started fetches that intent so the test can build
        // the screen.
        TemplateInstallActivity screen = Robolectric.buildActivity(TemplateInstallActivity.class, started(TemplateInstallActivity.class)).setup().get();
        await(() -> screen.session.skeletonApplied);
        // Two widgets meet the text; a free account's board takes one.
        assertEquals(1, screen.session.items.size());
        String board = DashboardStore.getActiveBoardId();
        // Adding to the current board places the item in the background, hence the wait that
        // follows.
        find(screen.getWindow().getDecorView(), StringResources.get(screen, "tpl.addCurrent")).performClick();
        await(() -> !DashboardStore.getBoardItems(board).isEmpty());
        // The placed ref belongs to the server bundle, that bundle is now installed, and the
        // account is not Pro.
        assertTrue(((DashItem) DashboardStore.getBoardItems(board).get(0)).ref.startsWith(id + "/"));
        assertNotNull(BundleRegistry.findBundle(id));
        assertFalse(EntitlementManager.INSTANCE.isProActive(app));
    }

    @Test
    public void laterOnTheAiNoticeClosesItAndLeavesTheHomeScreenDrawn() throws Exception {
        MainActivity home = home();
        AiBoardView composer = find(home.getWindow().getDecorView(), AiBoardView.class);
        composer.setComposing(true);
        composer.inputField.setText("clock");
        composer.submit();
        // Without consentAt, submit shows the notice, and "later" dismisses it.
        find(home.getWindow().getDecorView(), StringResources.get(home, "aiBoard.consent.later")).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // After a second of looper time the notice is gone, and the composer is still on the home
        // screen.
        assertNull(find(home.getWindow().getDecorView(), StringResources.get(home, "aiBoard.consent.later")));
        assertNotNull(find(home.getWindow().getDecorView(), AiBoardView.class));
    }

    @Test
    public void sharedBoardOpensAsAReplicaUntilRevoked() throws Exception {
        TestKeyStore.install();
        Application app = RuntimeEnvironment.getApplication();
        XbServer.start();
        String id = XbServer.addBundle(clockBundle("01J00000000000000000TEST14"), null);
        MainActivity home = home();
        DashReplicaScreen share = new DashReplicaScreen(home, DashboardStore.getActiveBoardId(), false);
        // The item key i0 is what the replica record's bricks map uses to find the placed brick.
        Map<String, Object> item = new HashMap<>(Map.of("key", "i0", "bundle", id, "widget", "clock", "version", 1, "layout", 22, "params", Map.of()));
        String url = share.uploadBoard(Map.of("schema", 1, "board", Map.of("name", "Desk", "icon", "home", "layout", "auto", "cols", 0),
                "items", List.of(item)), "h1");
        // uploadBoard returns a share link, and parseReplicaId takes the share id from it.
        String shareId = ReplicaManager.INSTANCE.parseReplicaId(url);
        // Opening the share id starts the replica install screen.
        new MenuActionTask(home, shareId, 0).invoke();
        TemplateInstallActivity replica = Robolectric.buildActivity(TemplateInstallActivity.class, started(TemplateInstallActivity.class)).setup().get();
        assertTrue(replica.hasPreview());
        assertNotNull(find(replica.getWindow().getDecorView(), "Clock"));
        String board = DashboardStore.getActiveBoardId();
        find(replica.getWindow().getDecorView(), StringResources.get(replica, "tpl.addCurrent")).performClick();
        // currentDashboard is cleared when the replica install finishes.
        await(() -> ReplicaManager.currentDashboard == null);
        assertEquals(id + "/clock", ((DashItem) DashboardStore.getBoardItems(board).get(0)).ref);
        // The draft dashboard-replica-<id>.json holds a complete flag and bricks, which maps each
        // item key to its placed brick id.
        Map<String, Object> record = new HashMap<>((Map<String, Object>) ReplicaManager.readDraft(app, "dashboard-replica-" + shareId + ".json"));
        assertEquals(true, record.get("complete"));
        assertEquals(((Map<?, ?>) record.get("bricks")).get("i0"), ((DashItem) DashboardStore.getBoardItems(board).get(0)).brickId);
        // An install stopped before its record was complete resumes it: the placed row is not placed twice.
        record.put("complete", false);
        // Writes the record back as incomplete, so the next open resumes it.
        ReplicaManager.writeJson(app, "dashboard-replica-" + shareId + ".json", record);
        new MenuActionTask(home, shareId, 0).invoke();
        TemplateInstallActivity again = Robolectric.buildActivity(TemplateInstallActivity.class, started(TemplateInstallActivity.class)).setup().get();
        find(again.getWindow().getDecorView(), StringResources.get(again, "tpl.addCurrent")).performClick();
        await(() -> ReplicaManager.currentDashboard == null);
        // Still one item: the resumed install matched i0 to its existing brick and did not place
        // it again.
        assertEquals(1, DashboardStore.getBoardItems(board).size());
        // Share > History > Revoke share asks first; its confirm revokes the link.
        ReplicaManager.INSTANCE.showShareDialog(home, board, false, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The tab and button lookups that follow all search this dialog window.
        View window = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(window, StringResources.text(home, "dash.visual.history")).performClick();
        find(window, StringResources.text(home, "dash.share.revoke")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View notice = find(window, StringResources.get(home, "dash.share.revokeNotice"));
        // The confirm is the revoke label beside the notice, distinct from the history's revoke
        // entry clicked before.
        find((View) notice.getParent(), StringResources.get(home, "dash.share.revoke")).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Revoking empties the local list of share links.
        await(() -> ReplicaManager.readDraft(app, "dashboard-share-links.json").isEmpty());
        try {
            // The server now refuses the share: requestJson throws IllegalStateException with the
            // dash.replica.revoked message.
            ReplicaManager.requestJson(app, "/dashboard/share/" + shareId);
            throw new AssertionError("revoked share still answers");
        } catch (IllegalStateException e) {
            assertEquals("dash.replica.revoked", e.getMessage());
        }
    }

    @Test
    public void replicaRowsTakenOffStayOffAndTheRestLandInTheOrderShown() throws Exception {
        TestKeyStore.install();
        XbServer.start();
        String a = XbServer.addBundle(clockBundle("01J00000000000000000TEST16"), null);
        String b = XbServer.addBundle(clockBundle("01J00000000000000000TEST17"), null);
        MainActivity home = home();
        String board = DashboardStore.getActiveBoardId();
        List<Object> items = new ArrayList<>();
        // Three rows from two bundles; the alarm row is removed in the preview below.
        String[][] rows = {{a, "clock"}, {a, "alarm"}, {b, "clock"}};
        for (int i = 0; i < rows.length; i++) {
            items.add(Map.of("key", "i" + i, "bundle", rows[i][0], "widget", rows[i][1], "version", 1, "layout", 22, "params", Map.of()));
        }
        String url = new DashReplicaScreen(home, board, false).uploadBoard(Map.of("schema", 1,
                "board", Map.of("name", "Desk", "icon", "home", "layout", "auto", "cols", 0), "items", items), "h1");
        String shareId = ReplicaManager.INSTANCE.parseReplicaId(url);
        new MenuActionTask(home, shareId, 0).invoke();
        TemplateInstallActivity closed = Robolectric.buildActivity(TemplateInstallActivity.class, started(TemplateInstallActivity.class)).setup().get();
        // Closed with the cross, the replica is no longer current: its link opens again.
        find(closed.getWindow().getDecorView(), "\u2715").performClick();
        // Closing clears currentDashboard, so the same share id can open again.
        assertNull(ReplicaManager.currentDashboard);
        new MenuActionTask(home, shareId, 0).invoke();
        TemplateInstallActivity replica = Robolectric.buildActivity(TemplateInstallActivity.class, started(TemplateInstallActivity.class)).setup().get();
        View screen = replica.getWindow().getDecorView();
        // The minus button in the alarm row's parent takes the row out of the preview.
        find((View) find(screen, "Alarm clock").getParent(), "\u2212").performClick();
        assertNull(find(screen, "Alarm clock"));
        find(screen, StringResources.get(replica, "tpl.addCurrent")).performClick();
        await(() -> ReplicaManager.currentDashboard == null);
        List<?> placed = DashboardStore.getBoardItems(board);
        // Two items land, in the preview's order: a's clock, then b's clock.
        assertEquals(2, placed.size());
        assertEquals(a + "/clock", ((DashItem) placed.get(0)).ref);
        assertEquals(b + "/clock", ((DashItem) placed.get(1)).ref);
    }

    @Test
    public void backOnTheShareDialogPeelsTheHistoryViewBeforeItCloses() throws Exception {
        StartApp.backOptIn();
        XbServer.start();
        MainActivity home = home();
        ReplicaManager.INSTANCE.showShareDialog(home, DashboardStore.getActiveBoardId(), false, null);
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View window = dialog.getWindow().getDecorView();
        find(window, StringResources.text(home, "dash.visual.history")).performClick();
        // The first back leaves the history view for the editor, and the second back closes the
        // dialog.
        StartApp.back(window);
        assertTrue(dialog.isShowing());
        assertNotNull(find(window, StringResources.text(home, "dash.visual.editor")));
        StartApp.back(window);
        assertFalse(dialog.isShowing());
    }

    private static MainActivity home() {
        // Stores consentVersion 1 in xb_privacy before MainActivity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("xb_privacy", 0).edit().putInt("consentVersion", 1).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static File clockBundle(String id) throws Exception {
        // Temporary directory laid out as manifest.json plus xWidget/widgets/<name>.json; all
        // three entries share layout 22.
        File dir = Files.createTempDirectory("xb-board").toFile();
        new File(dir, "xWidget/widgets").mkdirs();
        Files.writeString(new File(dir, "manifest.json").toPath(), "{\"id\":\"" + id + "\",\"version\":1,\"title\":\"Clocks\"}");
        Files.writeString(new File(dir, "xWidget/widgets/clock.json").toPath(), "{\"layout\":22,\"title\":\"Clock\"}");
        Files.writeString(new File(dir, "xWidget/widgets/alarm.json").toPath(), "{\"layout\":22,\"title\":\"Alarm clock\"}");
        return dir;
    }

    /** The next screen of the given class the app started. */
    private static Intent started(Class<?> screen) throws Exception {
        Intent next = null;
        // Up to 1200 passes, each idling the main looper and taking the next activity the
        // application started. Intents for other classes are taken off the queue and dropped, and
        // the loop sleeps 50 ms only when nothing was started.
        for (int i = 0; i < 1200 && (next == null || next.getComponent() == null || !next.getComponent().getClassName().equals(screen.getName())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(50);
            }
        }
        assertNotNull(next);
        return next;
    }

    /** Runs the main looper, its clock going on as the wait's, until the condition holds (background threads answer meanwhile). */
    private static void await(BooleanSupplier done) throws Exception {
        // Up to a minute: on a loaded machine the app's background work takes more than 10 s.
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            // Sleeping first gives worker threads time, then the looper clock moves by the same 50
            // ms.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Depth-first search: the view itself is checked first, then each child in order, and null
     * comes back when no view has the type.
     */
    static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T hit = find(((ViewGroup) v).getChildAt(i), type);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    private static View find(View v, String text) {
        // Text lookups go through NavGrantsTest.find, as in the other tests.
        return NavGrantsTest.find(v, text);
    }
}
