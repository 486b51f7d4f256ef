/*
 * Drives MainActivity through its tabs, back handling, dashboard menus, pull to refresh, app links
 * and notification taps. Before each test, privacy consent version 1 is stored and the local
 * XbServer is started; the server is stopped afterwards. Screens started in response are read from
 * the application shadow through nextStarted, and views are found by their text.
 */
package cn.dalvovel.xbundleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import xbserver.XbServer;

/** The home screen's tabs, the numable://app/... routes and notification taps. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String ULID = "01HZY7K3M4N5P6Q7R8S9T0VWXY";
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void consentGivenAndServer() throws Exception {
        app.getSharedPreferences("xb_privacy", 0).edit().putInt("consentVersion", 1).commit();
        XbServer.start();
    }

    @After
    public void stop() {
        XbServer.stop();
    }

    @Test
    public void tabsShowTheBoardsTheInstalledBundlesAndMine() {
        // A saved replica draft makes the dashboard show its continue entry.
        ReplicaManager.writeJson(app, "dashboard-replica-draft.json", java.util.Collections.singletonMap("id", "d1"));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(find(home.getWindow().getDecorView(), I18n.text(home, "dash.replica.continue")));
        assertEquals(MainActivity.TAB_DASHBOARD, home.currentTab);
        assertNotNull(home.strip);
        // With "help" queued in PendingIdStore, the Review tab shows the Update all action.
        PendingIdStore.pendingIds.add("help");
        tap(home, "Sources");
        assertEquals(MainActivity.TAB_SOURCES, home.currentTab);
        assertNotNull(find(home.root, "Market"));
        tap(home, "Review");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(find(home.getWindow().getDecorView(), "Update all"));
        tap(home, "Mine");
        assertEquals(MainActivity.TAB_MINE, home.currentTab);
        assertNotNull(find(home.root, I18n.text(home, "mine.privacyRevokeTitle")));
        ((View) find(home.root, I18n.text(home, "mine.region")).getParent()).performClick();
        assertEquals(I18n.text(home, "mine.region.why.geoUnknown"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Back from the Mine tab returns to the dashboard instead of leaving.
        home.onBackPressed();
        assertEquals(MainActivity.TAB_DASHBOARD, home.currentTab);
    }

    @Test
    public void backClosesTheAccountPanelThenTakesSourcesToTheDashboardThenLeaves() throws Exception {
        StartApp.backOptIn();
        AuthSessionTest.useTestStore(app);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(home, "Mine");
        // The sign-in happens after the Mine tab is built; syncAuthState makes the tab redraw with
        // the Profile row, which the test waits for.
        AuthSessionTest.signIn(app);
        AuthSession.syncAuthState(app);
        WishesTest.waitFor(() -> find(home.root, "Profile") != null);
        DeviceStatusTest.tapRow(find(home.root, "Profile"));
        View window = home.getWindow().getDecorView();
        StartApp.back(window); // the panel's callback stands above the activity's
        WishesTest.waitFor(() -> find(window, "Sign out") == null);
        // The first back only closes the panel and leaves the tab on Mine. From Sources, back goes
        // to the dashboard, and one more back finishes.
        assertEquals(MainActivity.TAB_MINE, home.currentTab);
        tap(home, "Sources");
        StartApp.back(window);
        assertEquals(MainActivity.TAB_DASHBOARD, home.currentTab);
        StartApp.back(window);
        assertTrue(home.isFinishing());
    }

    /** "Edit layout" in a card's long-press menu starts the layout editing and says how cards move. */
    @Test
    public void editLayoutFromACardMenuShowsTheRearrangeHint() throws Exception {
        MainActivity home = DashboardStoreTest.homeWithOneCard("{\"version\":2,\"layout\":22}");
        DashBoardController board = home.strip.getSelectedRow();
        ((CanvasPanelHolder) board.rv.getChildViewHolder(board.rv.getChildAt(0))).canvasView.getOnWholeLongPress().invoke();
        DeviceStatusTest.tapRow(find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Edit layout"));
        // Idled so the work posted by the menu tap runs before editing is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(board.editing);
        assertNotNull(find(home.getWindow().getDecorView(), I18n.text(home, "dash.rearrangeHint")));
    }

    /** The board strip's "..." opens the board menu, whose Edit tile starts the layout editing. */
    @Test
    public void theStripsBoardMenuAddsWidgetsAndEditsTheLayout() throws Exception {
        MainActivity home = DashboardStoreTest.homeWithOneCard("{\"version\":2,\"layout\":22}");
        DashBoardController board = home.strip.getSelectedRow();
        // Child 1 of the strip's toolbar is the "..." button, and its Add widget item starts a
        // screen carrying this board's id.
        home.strip.toolbarView.getChildAt(1).performClick();
        DeviceStatusTest.tapRow(find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), I18n.text(home, "dash.addWidget")));
        assertEquals(board.boardId, shadowOf(home).getNextStartedActivity().getStringExtra("board"));
        // The menu is opened again for the Edit item.
        home.strip.toolbarView.getChildAt(1).performClick();
        DeviceStatusTest.tapRow(find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), I18n.text(home, "dash.editLayoutShort")));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(board.editing);
    }

    /** Pulling the sources list down reloads the installed bundles and ends the pull. */
    @Test
    public void pullingTheSourcesListDownShowsABundleInstalledMeanwhile() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(home, "Sources");
        TestBundles.install(app, "pulled");
        // The bundle is installed after the list is built, so it is absent until the pull reloads
        // the list.
        assertNull(find(home.root, "T pulled"));
        refresh.RefreshLayout pull = pullLayout(home.root);
        // Sets the refreshing state and calls the listener as a pull would, then waits until the
        // reload clears that state.
        pull.setRefreshing(true);
        pull.refreshListener.onRefresh(pull);
        WishesTest.waitFor(() -> !pull.isRefreshing());
        assertNotNull(find(home.root, "T pulled"));
    }

    @Test
    public void appLinksReachMainActivityAndOpenTheirTabOrScreen() {
        // The intent is limited to this package, so resolveActivity looks only in this app.
        Intent link = view("numable://app/mine?section=alerts");
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, link).setup();
        assertEquals(MainActivity.TAB_MINE, screen.get().currentTab);
        assertEquals(XBAlertsActivity.class.getName(), nextStarted().getComponent().getClassName());
        screen.newIntent(view("numable://app/dashboard"));
        assertEquals(MainActivity.TAB_DASHBOARD, screen.get().currentTab);
        // The sync-pair link is passed on whole in the "pair" extra.
        screen.newIntent(view("numable://app/sync-pair?s=abc"));
        assertEquals("numable://app/sync-pair?s=abc", nextStarted().getStringExtra("pair"));
        // This bundle id is not installed in the test, so the link goes to the install sheet with
        // the widget to add afterwards.
        screen.newIntent(view("numable://app/addwidget?bundle=" + ULID + "&widget=w1&v=2"));
        Intent install = nextStarted();
        assertEquals(InstallActivity.class.getName(), install.getComponent().getClassName());
        assertEquals("w1", install.getStringExtra("thenWidget"));
        // An OAuth callback on another scheme also resolves to MainActivity, which forwards it
        // with the same data.
        String callback = "exampleapp://app/oauth-callback?code=c1&state=s1";
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(view(callback), 0).activityInfo.name);
        screen.newIntent(view(callback));
        assertEquals(Uri.parse(callback), nextStarted().getData());
        screen.newIntent(view("numable://app/nowhere"));
        assertNull(nextStarted());
    }

    @Test
    public void notificationTapsOpenTheBundlePageOrTheLinkedScreen() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("xb_bundle", ULID).putExtra("xb_path", "/list?id=3")).setup();
        assertEquals("numable://" + ULID + "/page/list?id=3", nextStarted().getStringExtra("openUrl"));
        // A path beginning with "//" does not become a page link; only the bundle's own link is
        // opened.
        screen.newIntent(new Intent().putExtra("xb_bundle", ULID).putExtra("xb_path", "//other.example/x"));
        assertEquals("numable://" + ULID, nextStarted().getStringExtra("openUrl"));
        // A deep-link extra opens the screen it names, here the wishes screen.
        screen.newIntent(new Intent().putExtra("xb_link", "sampleapp://app/mine?section=wishes&wish=w1"));
        assertEquals(XBWishesActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    private static Intent view(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** The next screen started in the app (system screens such as the permission prompt are skipped). */
    private Intent nextStarted() {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /**
     * Clicks the found view itself, not an ancestor as tapRow does, and throws if no view shows
     * the text.
     */
    private static void tap(MainActivity home, String text) {
        find(home.root, text).performClick();
    }

    /**
     * Depth-first search that returns the first RefreshLayout at or under v, or null if there is
     * none.
     */
    private static refresh.RefreshLayout pullLayout(View v) {
        if (v instanceof refresh.RefreshLayout) {
            return (refresh.RefreshLayout) v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            refresh.RefreshLayout found = pullLayout(((android.view.ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View v, String text) {
        return NavGrantsTest.find(v, text);
    }
}
