/*
 * Drives the device status screen under Robolectric to check how its notification row and its
 * alert monitor row react to notification permission and to the account tier. The notification
 * state and the "monitorEnabled" flag are set before the screen is built, so the first render
 * reads them. Taps go through tapRow, and their effects are read from started intents, the latest
 * dialog and the stored flag.
 */
package cn.dalvovel.xbundleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import xbserver.XbServer;

/** The device status screen's checks and its Pro-only alert monitor. */
@RunWith(RobolectricTestRunner.class)
public class DeviceStatusTest {
    /**
     * Climbs from the given view to the nearest view with a click listener and clicks it, so a row
     * can be tapped by its label. The label or one of its ancestors must have a listener, since
     * the loop only stops on one.
     */
    static void tapRow(View v) {
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    @Test
    public void offNotificationsLinkToSettingsAndAFreeUserMeetsTheUnlockForTheMonitor() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        RuntimeEnvironment.getApplication().getSharedPreferences("xb_alerts", 0).edit().putBoolean("monitorEnabled", true).commit();
        XBDeviceStatusActivity screen = Robolectric.buildActivity(XBDeviceStatusActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        TextView notify = NavGrantsTest.find(root, StringResources.get(screen, "alert.cap.notify"));
        ViewGroup row = (ViewGroup) notify.getParent();
        // Child 2 of the label's row holds the status text, which reads as not asked while
        // notifications are disabled.
        assertEquals(StringResources.get(screen, "alert.cap.notAsked"), ((TextView) row.getChildAt(2)).getText().toString());
        tapRow(notify);
        // The notification row opens the system's per-app notification settings, naming this
        // package in the extra.
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(screen.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));

        // The stored flag is true, yet for a free user the row shows the off text joined to the
        // description by a middle dot.
        String off = StringResources.get(screen, "alert.monitor.off") + " \u00b7 " + StringResources.get(screen, "alert.monitor.desc");
        assertNotNull(NavGrantsTest.find(root, off));
        tapRow(NavGrantsTest.find(root, StringResources.get(screen, "alert.monitor.name")));
        Intent unlock = shadowOf(screen).getNextStartedActivity();
        assertEquals(XBProActivity.class.getName(), unlock.getComponent().getClassName());
        assertEquals("realtime", unlock.getStringExtra("xb.pro.reason"));
        // The toggle is child 2 of the row two levels above the subtitle. The tap only led to the
        // unlock screen, so the toggle stays off and the stored flag keeps its old true value.
        ToggleSwitchView toggle = (ToggleSwitchView) ((ViewGroup) NavGrantsTest.find(root, off).getParent().getParent()).getChildAt(2);
        assertFalse(toggle.checked);
        assertTrue(screen.getSharedPreferences("xb_alerts", 0).getBoolean("monitorEnabled", false));
    }

    @Test
    public void proTurnsTheMonitorOnOnlyWithNotificationsAllowed() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        XbServer.start();
        try {
            AuthSessionTest.useTestStore(app);
            XbServer.setPro(AuthSessionTest.signIn(app).getString("sub"), true, null); // test code only
            // Pulls the grant into the app before the screen is created, so the screen is built
            // for a Pro user.
            EntitlementManager.INSTANCE.syncEntitlement(app, true);
            shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
            XBDeviceStatusActivity screen = Robolectric.buildActivity(XBDeviceStatusActivity.class).setup().get();
            View name = NavGrantsTest.find(screen.getWindow().getDecorView(), StringResources.get(screen, "alert.monitor.name"));
            ToggleSwitchView toggle = (ToggleSwitchView) ((ViewGroup) name.getParent().getParent()).getChildAt(2);
            // With notifications disabled the tap is refused: the toggle stays off, a dialog asks
            // for notifications and the flag stays false.
            tapRow(name);
            assertFalse(toggle.checked);
            assertEquals(StringResources.get(screen, "alert.monitor.needNotify.body"),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            assertFalse(screen.getSharedPreferences("xb_alerts", 0).getBoolean("monitorEnabled", false));

            shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(true);
            tapRow(name);
            assertTrue(toggle.checked);
            assertTrue(screen.getSharedPreferences("xb_alerts", 0).getBoolean("monitorEnabled", false));
        } finally {
            // Clearing the session and stopping the server keep this sign-in and Pro grant from
            // reaching other tests.
            AuthSession.clearSession(app);
            XbServer.stop();
        }
    }
}
