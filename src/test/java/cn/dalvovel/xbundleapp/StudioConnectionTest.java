/*
 * Robolectric tests cover the studio connection from the form, the QR scanner and the home screen.
 * Each test runs against a loopback HttpServer started in setup. Its /dev/ handler records every
 * request URI in seen, accepts only session tok, and rejects pings once alive is false. connect()
 * fills and submits ConnectEditorActivity, then waits for it to settle. The tests then change
 * bundle and alive to steer BundleClient's polling, advancing the main looper in 1200 ms steps.
 * Teardown closes BundleClient and stops the server.
 */
package cn.dalvovel.xbundleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Triple;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import xbserver.XbServer;

/** The studio connection typed in ConnectEditorActivity, kept alive by BundleClient until the dev server goes. */
@RunWith(RobolectricTestRunner.class)
public class StudioConnectionTest {
    /**
     * Loopback address as text. It goes into the form and into the expected client URL, so both
     * use the same host string.
     */
    private final String host = InetAddress.getLoopbackAddress().getHostAddress();
    /** The developer machine's dev server: knows session "tok", answers pings while alive, with the bundle being developed. */
    private HttpServer dev;
    /**
     * Written by server handler threads and polled by test threads through contains, hence the
     * copy-on-write list.
     */
    private final List<String> seen = new CopyOnWriteArrayList<>();
    /**
     * Written by the test thread and read by the handler thread. Setting it false fails only
     * /dev/ping calls; bye and other calls with the right session still get 200.
     */
    private volatile boolean alive = true;
    /**
     * Body returned by every accepted call. It is empty at first, so early accepted calls answer
     * 200 with no body.
     */
    private volatile String bundle = "";

    @Before
    public void startDevServer() throws Exception {
        BundleRepo.init(RuntimeEnvironment.getApplication()); // the home screen loads the registry before Mine > Studio
        // Port 0 lets the system pick a free port; tests read it back through
        // dev.getAddress().getPort().
        dev = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        dev.createContext("/dev/", ex -> {
            String call = ex.getRequestURI().toString();
            seen.add(call);
            // For example, "/dev/ping?s=tok" with alive false gives 403, "/dev/bye?s=tok" gives
            // 200 either way, and any "?s=other" call gives 403.
            boolean ok = call.endsWith("?s=tok") && (alive || !call.startsWith("/dev/ping"));
            byte[] body = (ok ? bundle : "").getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body, so writing the empty array
            // afterwards sends nothing.
            ex.sendResponseHeaders(ok ? 200 : 403, body.length > 0 ? body.length : -1);
            ex.getResponseBody().write(body);
            ex.close();
        });
        dev.start();
    }

    @After
    public void stopDevServer() {
        // BundleClient keeps its connection in static fields, so closing it here keeps one test's
        // connection out of the next.
        BundleClient.close();
        dev.stop(0);
    }

    private ConnectEditorActivity connect(String session) throws InterruptedException {
        ConnectEditorActivity screen = Robolectric.buildActivity(ConnectEditorActivity.class).setup().get();
        // Spaces around the host make sure the form trims input, since the expected client URL has
        // the bare host.
        screen.ipInput.setText(" " + host + " ");
        screen.portInput.setText(String.valueOf(dev.getAddress().getPort()));
        screen.sessionInput.setText(session);
        screen.connectBtn.performClick();
        // The click starts the connection off the test thread; waitFor polls until the connecting
        // flag clears, whether it succeeded or failed.
        WishesTest.waitFor(() -> !screen.connecting);
        return screen;
    }

    @Test
    public void typedSessionConnectsAndEndsWhenTheDevServerStopsAnswering() throws Exception {
        ConnectEditorActivity screen = connect("tok");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(BundleClient.ready);
        assertEquals("http://" + host + ":" + dev.getAddress().getPort(), BundleClient.client);

        // Bundle JSON maps file paths to their contents as strings; this manifest declares id devb
        // at version 1.
        bundle = "{\"files\":{\"manifest.json\":\"{\\\"id\\\":\\\"devb\\\",\\\"version\\\":1}\",\"pages/home.json\":\"{}\"}}";
        // Advancing the main looper by 1200 ms lets the scheduled ping run, which the next wait
        // confirms from the server's log.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        WishesTest.waitFor(() -> seen.contains("/dev/ping?s=tok"));
        WishesTest.waitFor(() -> BundleRegistry.findBundle("devb") != null);
        assertEquals("devb", BundleRegistry.devBundleId);
        assertEquals(BundleOrigin.AUTHORED_LOCAL, BundleRegistry.findBundle("devb").origin);
        alive = false;
        boolean[] closed = {false};
        BundleClient.onClosed = () -> closed[0] = true;
        // Each pass advances the looper another 1200 ms so scheduled pings keep running and
        // failing until BundleClient reports it closed.
        WishesTest.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
            return closed[0];
        });
        assertFalse(BundleClient.ready);
        assertNull(BundleClient.client);
        // After closing, baseUrl is the empty string rather than null.
        assertEquals("", BundleClient.baseUrl);
    }

    @Test
    public void mineShowsTheConnectionAndItsDisconnectSaysByeToTheDevServer() throws Exception {
        connect("tok");
        RuntimeEnvironment.getApplication().getSharedPreferences("xb_privacy", 0).edit().putInt("consentVersion", 1).commit();
        XbServer.start();
        try {
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            NavGrantsTest.find(home.root, "Mine").performClick();
            DeviceStatusTest.tapRow(NavGrantsTest.find(home.root, I18n.text(home, "mine.studio.connectedTitle")));
            // Confirming the dialog disconnects; the bye call is accepted because it carries tok
            // and is not a ping.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            WishesTest.waitFor(() -> seen.contains("/dev/bye?s=tok"));
            assertFalse(BundleClient.ready);
            assertEquals("", BundleClient.baseUrl);
        } finally {
            XbServer.stop();
        }
    }

    @Test
    public void theHomeScreenShowsTheLiveBundleAndDropsTheConnectionWhenTheDevServerGoes() throws Exception {
        connect("tok");
        RuntimeEnvironment.getApplication().getSharedPreferences("xb_privacy", 0).edit().putInt("consentVersion", 1).commit();
        XbServer.start();
        try {
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            NavGrantsTest.find(home.root, "Sources").performClick();
            // A title is added here so the home screen has visible text to find.
            bundle = "{\"files\":{\"manifest.json\":\"{\\\"id\\\":\\\"devb\\\",\\\"version\\\":1,\\\"title\\\":\\\"Dev B\\\"}\"}}";
            WishesTest.waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
                return BundleRegistry.findBundle("devb") != null;
            });
            assertTrue(NavGrantsTest.find(home.root, "Dev B") != null); // redrawn as it loads, not at the next refresh
            NavGrantsTest.find(home.root, "Mine").performClick();
            String connected = I18n.text(home, "mine.studio.connectedTitle");
            assertTrue(NavGrantsTest.find(home.root, connected) != null);
            alive = false;
            WishesTest.waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
                return !BundleClient.ready;
            });
            // The connected row disappears once the client is no longer ready, without navigating
            // again.
            assertNull(NavGrantsTest.find(home.root, connected));
        } finally {
            XbServer.stop();
        }
    }

    @Test
    public void refusedSessionStaysOnTheFormWithTheError() throws Exception {
        // "other" fails the "?s=tok" check, so the server answers 403. The form stays open, shows
        // "HTTP 403" in a dialog and restores the button label.
        ConnectEditorActivity screen = connect("other");
        assertFalse(screen.isFinishing());
        assertFalse(BundleClient.ready);
        assertEquals(StringResources.get(screen, "editor.connect"), screen.connectBtn.getText().toString());
        assertEquals("HTTP 403", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** After the camera: a studio code picked from photos is decoded, connects, and the scanner reports it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aStudioCodePickedFromPhotosConnectsAndTheScannerReportsIt() throws Exception {
        BitMatrix code = new QRCodeWriter().encode("xbdev://" + host + ":" + dev.getAddress().getPort() + "/tok", BarcodeFormat.QR_CODE, 200, 200);
        int[] px = new int[200 * 200];
        // Pixels are row-major: x is i % 200 and y is i / 200, so i = 201 is the module at (1, 1).
        for (int i = 0; i < px.length; i++) {
            px[i] = code.get(i % 200, i / 200) ? Color.BLACK : Color.WHITE;
        }
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "studio.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(px, 200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Camera permission is granted before the scanner is set up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        SyncScanActivity scanner = Robolectric.buildActivity(SyncScanActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SyncScanActivity.class).putExtra("unified", true).putExtra("editor", true)).setup().get();
        ArrayList<View> photos = new ArrayList<>();
        scanner.getWindow().getDecorView().findViewsWithText(photos, StringResources.get(scanner, "qr.photos"), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        photos.get(0).performClick();
        // Answers the photo picker the click started with the PNG's file Uri, as if the user had
        // chosen that image.
        shadowOf(scanner).receiveResult(shadowOf(scanner).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        WishesTest.waitFor(scanner::isFinishing);
        assertTrue(shadowOf(scanner).getResultIntent().getBooleanExtra("editorConnected", false));
        assertTrue(BundleClient.ready);
    }

    @Test
    public void scannedStudioLinksGiveHostPortAndSession() {
        // The scheme is matched without case and the link is trimmed. The session may follow the
        // port as a path or as ?s=. A missing port, an empty session or another scheme each give
        // null.
        assertEquals(new Triple<>("pc.lan", 8080, "tok"), BundleClient.parseXbdevUrl(" xbdev://pc.lan:8080/tok "));
        assertEquals(new Triple<>("pc.lan", 8080, "tok"), BundleClient.parseXbdevUrl("XBDEV://pc.lan:8080?s=tok"));
        assertNull(BundleClient.parseXbdevUrl("xbdev://pc.lan/tok"));
        assertNull(BundleClient.parseXbdevUrl("xbdev://pc.lan:8080/"));
        assertNull(BundleClient.parseXbdevUrl("https://pc.lan:8080/tok"));
    }
}
