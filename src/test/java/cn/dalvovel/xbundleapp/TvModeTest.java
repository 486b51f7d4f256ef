package cn.dalvovel.xbundleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xbserver.XbServer;

/** The TV registers and shows its pairing code, a phone scans it and sends a board, the TV takes it in. */
@RunWith(RobolectricTestRunner.class)
public class TvModeTest {
    @After
    public void tearDown() {
        XbServer.stop();
    }

    /** The text of the first QR code among the images under v, or null. */
    static String qrText(View v) {
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = qrText(((ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        } else if (v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap() != null) {
            Bitmap b = ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
            int[] px = new int[b.getWidth() * b.getHeight()];
            b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
            try {
                return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
            } catch (Exception notAQr) {
                return null;
            }
        }
        return null;
    }

    /** The phone's TV layout editor (the send screen's "Edit layout") on a board with a widget: fixed, saved, closed. */
    @Test
    public void theLayoutEditorSavesTheBoardsTvLayout() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        TestBundles.install(ctx, "wb", "xWidget/clock.xwidget", "{\"version\":2,\"layout\":22}");
        DashboardStore.init(ctx);
        String board = DashboardStore.getActiveBoardId();
        DashboardStore.addItem("wb/clock", board, new java.util.HashMap<>());
        TvLayoutActivity editor = Robolectric.buildActivity(TvLayoutActivity.class, new Intent(ctx, TvLayoutActivity.class).putExtra("board", board)).setup().get();
        NavGrantsTest.find(editor.getWindow().getDecorView(), StringResources.getString(editor, "tv.layout.fixed")).performClick();
        NavGrantsTest.find(editor.getWindow().getDecorView(), StringResources.getString(editor, "tv.layout.save")).performClick();
        assertTrue(editor.isFinishing());
        assertEquals("fixed", ThemeSettings.parseTvLayout(ThemeSettings.loadTvLayouts(ctx).optJSONObject(board)).layout);
    }

    /** The menu's theme row switches light/dark on the screen as it is; the menu comes back showing the new theme. */
    @Test
    public void themeRowSwitchesTheThemeInPlace() {
        XbServer.start();
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("xb_privacy", 0).edit().putInt("consentVersion", WidgetHelpers.CONSENT_VERSION).commit();
        DashboardStore.init(ctx);
        TvActivity tv = Robolectric.buildActivity(TvActivity.class).setup().get();
        boolean dark = tv.isDarkTheme();
        tv.showMenu(false);
        String theme = StringResources.getString(tv, "tv.menu.theme");
        ((View) NavGrantsTest.find(tv.getWindow().getDecorView(), theme).getParent()).performClick();
        assertEquals(!dark, tv.isDarkTheme());
        assertNotNull(NavGrantsTest.find(tv.overlay, StringResources.getString(tv, dark ? "tv.theme.light" : "tv.theme.dark")));
    }

    @Test
    public void phoneScansTheTvCodeAndTheTvTakesTheBoardItSends() throws Exception {
        XbServer.start();
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("xb_privacy", 0).edit().putInt("consentVersion", WidgetHelpers.CONSENT_VERSION).commit();
        // The phone's board in use is the second of two: that one goes to the TV.
        DashboardStore.init(ctx);
        DashboardStore.importBoards(new java.util.ArrayList<>(java.util.Arrays.asList(
                new BoardWithItems(new Board("b1", "Kitchen", 0, 1L, "home", "auto"), new java.util.ArrayList<>()),
                new BoardWithItems(new Board("b2", "Living room", 0, 1L, "home", "auto"), new java.util.ArrayList<>()))));
        DashboardStore.setActiveBoard("b2");

        TvActivity tv = Robolectric.buildActivity(TvActivity.class).setup().get();
        String[] code = new String[1];
        BackupRestoreTest.waitFor(() -> (code[0] = qrText(tv.getWindow().getDecorView())) != null);
        assertTrue(code[0], code[0].contains("/tv#t=" + ctx.getSharedPreferences("xb_tv_identity", 0).getString("tvId", "?") + "&k="));
        // Then b2 gets one widget, from a bundle downloaded from the store, in the board's default auto layout.
        String id = XbServer.addBundle(BoardResolverTest.clockBundle("01J00000000000000000TEST24"), null);
        assertTrue(BundleInstaller.download(id, ctx));
        DashboardStore.addItem(id + "/clock", "b2", new java.util.HashMap<>());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        SyncScanActivity scanner = Robolectric.buildActivity(SyncScanActivity.class).setup().get();
        scanner.handleScanResult(null, code[0]);
        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertNotNull("scanner took the TV code " + code[0], next);
        assertEquals(TvSendActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("b2", next.getStringExtra("board"));
        TvSendActivity send = Robolectric.buildActivity(TvSendActivity.class, next).setup().get();
        assertNotNull(NavGrantsTest.find(send.getWindow().getDecorView(), "1 widget · Dark")); // the board card counts its widgets
        NavGrantsTest.find(send.getWindow().getDecorView(), StringResources.getString(send, "tv.send.send")).performClick();
        BackupRestoreTest.waitFor(send::isFinishing);

        // TvActivity's own poll loop (TvRotationTask) opens the box; the TV keeps running through
        // the REFRESH_WIDGET broadcasts meanwhile and ends with the phone's board alone (not Pro).
        BackupRestoreTest.waitFor(() -> tv.statusText != null && !tv.paused);
        BackupRestoreTest.waitFor(() -> NavGrantsTest.find(tv.getWindow().getDecorView(), "Received 1 boards") != null);
        assertFalse(tv.isFinishing());
        assertEquals(1, DashboardStore.getBoards().size());
        assertEquals("Living room", DashboardStore.getActiveBoard().boardName);
    }
}
