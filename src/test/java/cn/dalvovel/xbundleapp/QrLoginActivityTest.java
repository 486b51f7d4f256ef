/*
 * Runs QrLoginActivity against a local XbServer with a test token store. The test plays the other
 * device by calling the QR endpoints directly through QrLoginSession.request. It then opens the
 * activity on the session id, approves, and polls the way that device would. Progress is read from
 * the activity's state field as QrLoginState values, and waitFor polls it while the app's network
 * work runs off the main thread.
 */
package cn.dalvovel.xbundleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import xbserver.XbServer;

/** This device approves the QR sign-in of another one. */
@RunWith(RobolectricTestRunner.class)
public class QrLoginActivityTest {
    private Context ctx;

    @Before
    public void setUp() {
        XbServer.start();
        ctx = RuntimeEnvironment.getApplication();
        AuthSessionTest.useTestStore(ctx);
    }

    @After
    public void tearDown() {
        XbServer.stop();
    }

    private QrLoginActivity open(String sid, String key) {
        return Robolectric.buildActivity(QrLoginActivity.class,
                new Intent(ctx, QrLoginActivity.class).putExtra("sid", sid).putExtra("k", key)).setup().get();
    }

    /**
     * Up to 250 rounds of a 20 ms sleep plus a main-looper drain, about 5 s in all. The sleep
     * gives background threads real time, and the drain runs what they post back. The assert fails
     * if the condition is still false at the end.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void approvingTheScannedQrSignsTheOtherDeviceIn() throws Exception {
        AuthSessionTest.signIn(ctx);
        // The other device asks for a QR sign-in as QrLoginSession.start does.
        JSONObject start = new JSONObject(QrLoginSession.request("POST", "/auth/qr/start", new JSONObject()
                .put("platform", "windows").put("form", "desktop").put("deviceName", "Work PC").put("pollHash", "h1"), null).getSecond());
        // The server's start reply names the session; the poll below must present the same
        // pollHash, h1.
        String sid = start.getString("sid");
        QrLoginActivity act = open(sid, null);
        waitFor(() -> act.state == QrLoginState.READY);
        assertEquals("windows", act.sessionDetails.platform);
        TextView device = NavGrantsTest.find(act.getWindow().getDecorView(), "Device"); // label, then the value
        assertEquals("Work PC", ((TextView) ((ViewGroup) device.getParent()).getChildAt(1)).getText().toString());
        // Approves on this device's behalf; the other device's poll then reports confirmed and
        // carries a token.
        new QrLoginCallback(act, 3).a();
        waitFor(() -> act.state == QrLoginState.DONE);
        JSONObject poll = new JSONObject(QrLoginSession.request("GET", "/auth/qr/" + sid + "/poll", null, "h1").getSecond());
        assertEquals("confirmed", poll.getString("status"));
        assertTrue(poll.has("token"));
    }

    @Test
    public void signedOutItKeepsTheQrForLaterAndAnUnknownQrShowsExpired() throws Exception {
        // A 22-character id the server never issued. Signed out, the activity stops at NEED_LOGIN
        // and keeps the sid in QrLoginApi.pendingLogin. Once signed in, the server does not know
        // the session, so the activity shows EXPIRED.
        String sid = "abcdefghijklmnopqrstuv";
        assertEquals(QrLoginState.NEED_LOGIN, open(sid, "k1").state);
        assertEquals(sid, QrLoginApi.pendingLogin.payload.sid);
        AuthSessionTest.signIn(ctx);
        QrLoginActivity act = open(sid, "k1");
        waitFor(() -> act.state == QrLoginState.EXPIRED);
    }
}
