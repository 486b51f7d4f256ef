/*
 * Each test builds MainActivity with no stored consent, so the consent dialog comes up before the
 * home content is built. The test presses a dialog button, then drains the main looper so the
 * posted work runs. It then checks contentReady, WidgetHelpers.needsPrivacyConsent and whether the
 * activity finishes. XbServer is started before every test and stopped after it.
 */
package cn.dalvovel.xbundleapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import xbserver.XbServer;

/** The privacy consent prompt on first start, and "Mine > withdraw consent". */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    @Before
    public void server() throws Exception {
        XbServer.start();
    }

    @After
    public void stop() {
        XbServer.stop();
    }

    @Test
    public void acceptingBuildsTheHomeAndWithdrawingClearsConsentAndEndsTheApp() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home content is not built until the dialog is answered.
        assertFalse(home.contentReady);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.contentReady && home.strip != null);
        assertFalse(WidgetHelpers.needsPrivacyConsent(home));

        // The action run here leads to a confirmation whose button carries the localized
        // "mine.privacyRevokeConfirm" text, which the next step clicks.
        new MainActivityAction(home, 19).invoke();
        shadowOf(Looper.getMainLooper()).idle();
        find(home.getWindow().getDecorView(), I18n.text(home, "mine.privacyRevokeConfirm")).performClick();
        // idleFor moves the looper clock forward two seconds, so tasks posted with a delay up to
        // that long also run before the finish and process kill are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(WidgetHelpers.needsPrivacyConsent(home));
        assertTrue(home.isFinishing() && ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void decliningClosesTheAppWithoutBuildingIt() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        assertFalse(home.contentReady);
        assertTrue(WidgetHelpers.needsPrivacyConsent(home));
    }

    /**
     * Reuses NavGrantsTest's search for a view by its text.
     */
    private static View find(View v, String text) {
        return NavGrantsTest.find(v, text);
    }
}
