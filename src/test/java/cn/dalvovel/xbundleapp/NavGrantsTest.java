/*
 * Covers how ExternalNavigator handles scheme links from a page. The first allowed open asks in a
 * dialog, records the scheme in the xb_nav_grants preferences under the bundle id and starts a
 * VIEW activity. A later open of the same scheme, in other letter case, starts without the dialog.
 * XBNavGrantsActivity lists the grant and revokes it. The tests also check that a stale gesture,
 * no gesture or a non-activity context opens nothing, and how classify sorts strings into
 * SentinelKind values. find is the depth-first text lookup the other tests here reuse.
 */
package cn.dalvovel.xbundleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A page opens another app's scheme, the grant is kept per bundle, and Mine > nav grants revokes it. */
@RunWith(RobolectricTestRunner.class)
public class NavGrantsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences grants = app.getSharedPreferences("xb_nav_grants", 0);

    /** A user gesture at the given elapsedRealtime (0 when none). */
    private static Playback gesture(long at) {
        return new Playback() {
            public long getPosition() { return at; }
            public boolean isPlaying() { return false; }
            public void seekTo(long position) { }
        };
    }

    /**
     * Depth-first in child order: checks a node before its children and returns the first TextView
     * whose whole text equals the string, or null when none does. A view that is not a ViewGroup
     * ends the loop at once.
     */
    static TextView find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Runs every task queued on the main looper, such as showing the dialog or starting the
     * activity, without moving the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void allowedSchemeIsGrantedOpenedAgainWithoutAskingAndRevokedFromMine() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ExternalNavigator.navigate(page, "weixin://dl/scan", "b1", gesture(SystemClock.elapsedRealtime()));
        idle();
        find(page.getWindow().getDecorView(), StringResources.getString(page, "nav_scheme_confirm_allow")).performClick();
        idle();
        // The grant is stored as a string set under the bundle id b1, holding just the scheme.
        assertEquals(Set.of("weixin"), grants.getStringSet("b1", null));
        assertEquals("weixin://dl/scan", shadowOf(page).getNextStartedActivity().getDataString());

        // The uppercase scheme still matches the stored grant, so the activity starts with no
        // dialog to click.
        ExternalNavigator.navigate(page, "WEIXIN://dl/pay", "b1", gesture(SystemClock.elapsedRealtime()));
        idle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());

        XBNavGrantsActivity screen = Robolectric.buildActivity(XBNavGrantsActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        assertTrue(find(root, "b1") != null);
        find(root, StringResources.text(screen, "navgrants.revoke")).performClick();
        // Revoking removes the bundle's whole key, and the screen then shows its empty text.
        assertNull(grants.getStringSet("b1", null));
        assertTrue(find(root, StringResources.text(screen, "navgrants.empty")) != null);
    }

    @Test
    public void withoutARecentGestureOrADialogHostNothingOpens() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Moves the clock on a minute, so that subtracting 11,000 ms below still gives a positive
        // elapsedRealtime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // Three refused attempts: a gesture 11 s old, no gesture at all, and the application
        // context in place of an activity to host the dialog.
        ExternalNavigator.navigate(page, "alipays://x", "b1", gesture(SystemClock.elapsedRealtime() - 11_000));
        ExternalNavigator.navigate(page, "alipays://x", "b1", null);
        ExternalNavigator.navigate(app, "alipays://x", "b1", gesture(SystemClock.elapsedRealtime()));
        idle();
        assertNull(shadowOf(page).getNextStartedActivity());
        assertNull(find(page.getWindow().getDecorView(), StringResources.getString(page, "nav_scheme_confirm_allow")));
        assertNull(grants.getStringSet("b1", null));
    }

    @Test
    public void schemesAreSortedIntoRoutesPagesAppsAndRefusals() {
        assertSame(SentinelKind.SECOND, ExternalNavigator.classify("/page/x"));
        assertSame(SentinelKind.SECOND, ExternalNavigator.classify(" NUMABLE://tools"));
        assertSame(SentinelKind.FOURTH, ExternalNavigator.classify("HTTPS://a.example"));
        for (String refused : new String[] {"JavaScript:alert(1)", "intent://x#Intent;end", "file:///sdcard/a", "data:text/html,x"}) {
            assertSame(refused, SentinelKind.FIRST, ExternalNavigator.classify(refused));
        }
        assertSame(SentinelKind.THIRD, ExternalNavigator.classify("no scheme here"));
        assertEquals("tel", ((ExternalApp) ExternalNavigator.classify("tel:123")).scheme);
    }
}
