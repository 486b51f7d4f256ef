package cn.dalvovel.xbundleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 11: the add-widget panel's store puts bricks on a board, and a free user keeps one board. */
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
}
