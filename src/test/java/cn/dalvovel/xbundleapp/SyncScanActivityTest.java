/*
 * Drives the scanner hub under Robolectric: each test builds SyncScanActivity with the camera
 * permission granted, feeds it text through handleScanResult or onBarcodeResult, then checks which
 * activity it starts, with which extras, and whether it finishes. A pair link goes to the sync
 * screen along with the link and a fromScan flag, while another link padded with spaces reaches
 * the main activity trimmed, as intent data. When the sync screen opened the scanner for a result,
 * the scanned pair code comes back to it and its status shows the waiting text. Unrecognised text
 * and the TV-style link tested here leave the scanner open and unhandled.
 */
package cn.dalvovel.xbundleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xbserver.XbServer;

/** The scanner hub routes what it reads (the TV link is covered by TvModeTest). */
@RunWith(RobolectricTestRunner.class)
public class SyncScanActivityTest {
    /**
     * Opens the scanner with a plain explicit intent that carries no extras.
     */
    private static SyncScanActivity scanned(String text) {
        return scanned(text, new Intent(RuntimeEnvironment.getApplication(), SyncScanActivity.class));
    }

    /** The scanner as the intent opens it, with the camera allowed; text (if any) handed to the hub as read. */
    private static SyncScanActivity scanned(String text, Intent intent) {
        // Granted before setup() runs the lifecycle, so the scanner is built with the permission
        // already in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        SyncScanActivity scanner = Robolectric.buildActivity(SyncScanActivity.class, intent).setup().get();
        // A null text leaves the scanner untouched, so a test can deliver a result its own way, as
        // aPairCodeScannedForTheSyncScreenGoesBackToIt does through onBarcodeResult.
        if (text != null) {
            scanner.handleScanResult(null, text);
        }
        return scanner;
    }

    @Test
    public void pairLinksOpenSyncAndBoardLinksOpenTheApp() {
        // The k part is 16 bytes encoded as base64url, and p carries the pairing id.
        String pair = "numable://app/sync-pair?p=pair1&k=" + CryptoUtil.base64UrlEncode(new byte[16]);
        SyncScanActivity scanner = scanned(pair);
        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertEquals(SyncActivity.class.getName(), next.getComponent().getClassName());
        // The scanned text is passed on whole as the "pair" extra.
        assertEquals(pair, next.getStringExtra("pair"));
        assertTrue(next.getBooleanExtra("fromScan", false));
        assertTrue(scanner.isFinishing());

        // The surrounding spaces belong to the input, and the assertion below expects them trimmed
        // from the intent data.
        scanner = scanned(" https://links.demolink.example/b?id=x ");
        next = shadowOf(scanner).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://links.demolink.example/b?id=x", next.getDataString());
    }

    @Test
    public void aPairCodeScannedForTheSyncScreenGoesBackToIt() {
        SyncActivity sync = Robolectric.buildActivity(SyncActivity.class).setup().get();
        sync.openScanner();
        // The test reuses the exact intent that openScanner launched for a result, so the scanner
        // sees how the sync screen started it.
        Intent scan = shadowOf(sync).getNextStartedActivityForResult().intent;
        SyncScanActivity scanner = scanned(null, scan);
        String pair = "numable://app/sync-pair?p=pair1&k=" + CryptoUtil.base64UrlEncode(new byte[16]);
        // Called through the Kotlin file class with the activity as receiver, the Result carries
        // the pair text as a QR code with no raw bytes or result points.
        SyncSnapshotBuilderKt.onBarcodeResult(scanner, new BarcodeResult(new Result(pair, null, null, BarcodeFormat.QR_CODE), null));
        assertTrue(scanner.isFinishing());
        // Hands the scanner's result code and intent back to the sync screen, as onActivityResult
        // delivery would.
        shadowOf(sync).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals(StringResources.get(sync, "sync.qrWaiting"), sync.statusText);
    }

    /**
     * Depth-first search for the first view whose click listener is a DashboardClickListener of
     * kind 3, returning null when the tree has none.
     */
    private static View scanButton(View v) {
        View.OnClickListener l = shadowOf(v).getOnClickListener();
        if (l instanceof DashboardClickListener && ((DashboardClickListener) l).kind == 3) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = scanButton(((ViewGroup) v).getChildAt(i));
            if (hit != null) return hit;
        }
        return null;
    }

    @Test
    public void theSourcesTabOpensTheScanner() {
        // Written before MainActivity is built, so the home screen reads the current consent
        // version at startup.
        RuntimeEnvironment.getApplication().getSharedPreferences("xb_privacy", 0).edit().putInt("consentVersion", WidgetHelpers.CONSENT_VERSION).commit();
        XbServer.start();
        try {
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            NavGrantsTest.find(home.root, "Sources").performClick();
            scanButton(home.root).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(SyncScanActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(next.getBooleanExtra("unified", false));
        } finally {
            XbServer.stop();
        }
    }

    @Test
    public void unknownTextAndBrokenTvLinksKeepScanning() {
        String shortKey = CryptoUtil.base64UrlEncode(new byte[16]);
        for (String text : new String[]{"hello", "https://links.demolink.example/tv#t=abc&k=" + shortKey}) {
            SyncScanActivity scanner = scanned(text);
            // The input text is used as the message, so a failure names which case broke.
            assertNull(text, shadowOf(scanner).getNextStartedActivity());
            assertFalse(scanner.scanHandled);
            assertFalse(scanner.isFinishing());
        }
    }
}
