package cn.dalvovel.xbundleapp;

import static org.junit.Assert.assertEquals;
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
import android.widget.TextView;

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

/** Job 24: the TV registers and shows its pairing code, a phone scans it and sends a board, the TV takes it in. */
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
        } else if (v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable) {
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

    static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = withText(((ViewGroup) v).getChildAt(i), text);
            if (hit != null) return hit;
        }
        return null;
    }

    @Test
    public void phoneScansTheTvCodeAndTheTvTakesTheBoardItSends() throws Exception {
        XbServer.start();
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("xb_privacy", 0).edit().putInt("consentVersion", WidgetHelpers.CONSENT_VERSION).commit();

        TvActivity tv = Robolectric.buildActivity(TvActivity.class).setup().get();
        String[] code = new String[1];
        BackupRestoreTest.waitFor(() -> (code[0] = qrText(tv.getWindow().getDecorView())) != null);
        assertTrue(code[0], code[0].contains("/tv#t=" + ctx.getSharedPreferences("xb_tv_identity", 0).getString("tvId", "?") + "&k="));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        SyncScanActivity scanner = Robolectric.buildActivity(SyncScanActivity.class).setup().get();
        scanner.handleScanResult(null, code[0]);
        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertNotNull("scanner took the TV code " + code[0], next);
        assertEquals(TvSendActivity.class.getName(), next.getComponent().getClassName());
        TvSendActivity send = Robolectric.buildActivity(TvSendActivity.class, next).setup().get();
        withText(send.getWindow().getDecorView(), StringResources.getString(send, "tv.send.send")).performClick();
        BackupRestoreTest.waitFor(send::isFinishing);

        // One poll of the TV's box (TvRotationTask's poll loop launches the same handler; under Robolectric that launch does not progress).
        android.content.SharedPreferences id = ctx.getSharedPreferences("xb_tv_identity", 0);
        TvPollId me = new TvPollId(CryptoUtil.base64UrlDecode(id.getString("k", "")), id.getString("tvId", ""), id.getString("poll", ""));
        kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                (scope, c) -> new TvPollHandler(tv, ctx, me, null).invoke(scope, c));
        assertTrue("the box opened and the TV is receiving", tv.paused);
        BackupRestoreTest.waitFor(() -> !tv.paused);
        assertTrue(DashboardStore.getActiveBoard() != null);
    }
}
