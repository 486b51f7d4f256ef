package cn.dalvovel.xbundleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The add-widget panel's store puts bricks on a board, and a free user keeps one board. */
@RunWith(RobolectricTestRunner.class)
public class DashboardStoreTest {
    @Test
    public void addedBrickGoesToTheFrontOfItsBoardAndFreeUsersGetNoSecondBoard() {
        Application app = RuntimeEnvironment.getApplication();
        DashboardStore.init(app);
        String board = DashboardStore.getActiveBoardId();
        DashboardStore.addItem("tool/first", board, new HashMap<>());
        HashMap<String, String> params = new HashMap<>();
        params.put("city", "Oslo");
        String key = DashboardStore.addItem("tool/second", "no-such-board", params);
        List<?> items = DashboardStore.getBoardItems(board);
        assertEquals(2, items.size());
        assertEquals(key, ((DashItem) items.get(0)).key());
        assertEquals("Oslo", ((DashItem) items.get(0)).params.get("city"));
        assertEquals(board, DashboardStore.findBoardIdForItem(key));
        assertNull(DashboardStore.createBoard("Second"));
    }

    /** A brick on the board shows on the home screen's dashboard as a drawn card. */
    @Test
    public void brickOnTheBoardIsDrawnAsACard() throws Exception {
        DashBoardController board = homeWithOneCard("{\"version\":2,\"layout\":22}").strip.getSelectedRow();
        InstallActivityTest.await(() -> ((CanvasPanelHolder) board.rv.getChildViewHolder(board.rv.getChildAt(0))).canvasView.imageVisible());
        assertTrue(((CanvasPanelHolder) board.rv.getChildViewHolder(board.rv.getChildAt(0))).canvasView.imageVisible());
    }

    /** The board's refresh tick comes back when a shown card is next due (its widget's refresh and last fetch). */
    @Test
    public void refreshTickFollowsTheDueTimeOfAShownCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DashBoardController board = homeWithOneCard("{\"version\":2,\"layout\":22,\"canvas\":{\"refresh\":{\"interval\":300}}}").strip.getSelectedRow();
        String key = ((DashItem) board.items.get(0)).key();
        AlertPrefs.fetchPrefs.edit().putLong(key, System.currentTimeMillis() - 298000L).commit();
        // Robolectric leaves the window GONE, so the board is shown through its host's resume.
        board.boardCallbacks.setPaused(false);
        board.scrollRunnable.run();
        long delay = board.scheduledAt - System.currentTimeMillis();
        assertTrue("next tick in " + delay + " ms", delay > 1000L && delay < 3000L);
        // While a host screen of the card's bundle is open, the card gives no due time.
        Robolectric.buildActivity(WidgetActivity.class, new Intent(app, WidgetActivity.class).putExtra("mode", "all").putExtra("bundleId", "wb")).setup();
        board.scrollRunnable.run();
        assertEquals(10000L, board.scheduledAt - System.currentTimeMillis(), 50L);
    }

    /** Watch mode: a card's long-press menu opens the keep-awake menu; its choice is the idle time before watch mode ends. */
    @Test
    public void watchModeKeepAwakeChoiceSetsTheAutoExit() throws Exception {
        MainActivity main = homeWithOneCard("{\"version\":2,\"layout\":22}");
        DashBoardController board = main.strip.getSelectedRow();
        main.setWatchMode(true);
        ((CanvasPanelHolder) board.rv.getChildViewHolder(board.rv.getChildAt(0))).canvasView.onWholeLongPress.invoke();
        for (String key : new String[]{"dash.watch.keepAwake", "dash.watch.keepAwake.30m"}) {
            PopupWindow menu = (PopupWindow) DashBoardController.openPopups.get(DashBoardController.openPopups.size() - 1);
            ((View) NavGrantsTest.find(menu.getContentView(), StringResources.get(main, key)).getParent()).performClick();
        }
        main.setWatchMode(false);
        assertEquals("30m", AutoExitSettings.getAutoExitOption(main));
        assertFalse("the board ticks again once the menu closes", board.hidden);
    }

    /** A card deleted from its long-press menu leaves the board's store at once (the undo bar puts it back). */
    @Test
    public void cardDeletedFromItsMenuLeavesTheStore() throws Exception {
        MainActivity main = homeWithOneCard("{\"version\":2,\"layout\":22}");
        DashBoardController board = main.strip.getSelectedRow();
        ((CanvasPanelHolder) board.rv.getChildViewHolder(board.rv.getChildAt(0))).canvasView.onWholeLongPress.invoke();
        PopupWindow menu = (PopupWindow) DashBoardController.openPopups.get(DashBoardController.openPopups.size() - 1);
        ((View) NavGrantsTest.find(menu.getContentView(), StringResources.get(main, "menu.delete")).getParent()).performClick();
        InstallActivityTest.await(() -> DashboardStore.getBoardItems(board.boardId).isEmpty());
        assertTrue(DashboardStore.getBoardItems(board.boardId).isEmpty());
    }

    /** The empty board's "add widget" opens the panel, whose add button puts the shown widget on that board. */
    @Test
    public void addWidgetPanelPutsTheShownWidgetOnTheBoard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("xb_privacy", 0).edit().putInt("consentVersion", 1).commit();
        TestBundles.install(app, "wb", "xWidget/clock.xwidget", "{\"version\":2,\"layout\":22}");
        DashboardStore.init(app);
        DashBoardController board = Robolectric.buildActivity(MainActivity.class).setup().get().strip.getSelectedRow();
        NavGrantsTest.find(board.emptyView, StringResources.get(app, "dash.addWidget")).performClick();
        Intent panel = Shadows.shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(WidgetActivity.class, panel).setup().get().getAdd().performClick();
        assertEquals("wb/clock", ((DashItem) DashboardStore.getBoardItems(board.boardId).get(0)).ref);
    }

    /** The empty board's AI composer keeps clear of the keyboard. */
    @Test
    public void emptyBoardKeepsItsComposerAboveTheKeyboard() {
        RuntimeEnvironment.getApplication().getSharedPreferences("xb_privacy", 0).edit().putInt("consentVersion", 1).commit();
        DashBoardController board = Robolectric.buildActivity(MainActivity.class).setup().get().strip.getSelectedRow();
        ViewCompat.dispatchApplyWindowInsets(board.emptyView, new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.ime(), Insets.of(0, 0, 0, 300)).build());
        assertEquals(300, board.emptyView.getPaddingBottom());
    }

    /** The home screen (consent given) with one clock card, its xwidget json given, drawn on the active board. */
    static MainActivity homeWithOneCard(String widget) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("xb_privacy", 0).edit().putInt("consentVersion", 1).commit();
        TestBundles.install(app, "wb", "xWidget/clock.xwidget", widget);
        DashboardStore.init(app);
        DashboardStore.addItem("wb/clock", DashboardStore.getActiveBoardId(), new HashMap<>());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        DashBoardController board = home.strip.getSelectedRow();
        InstallActivityTest.await(() -> board.rv.getChildCount() == 1);
        return home;
    }
}
