/*
 * Checks that starting the process through the manifest's XbApp publishes the application as a
 * static instance with its context, and fills ActionContext with a MultiFunction host and a
 * provider. It then checks that XbApp's activity watcher records a resumed activity as current and
 * among the live ones, and clears the current reference once that activity is destroyed.
 */
package cn.dalvovel.xbundleapp;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.action.ActionContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Process start-up (XbApp from the manifest) and its activity watcher. */
@RunWith(RobolectricTestRunner.class)
public class XbAppTest {
    @Test
    public void startUpPublishesTheHostAndTracksTheResumedActivity() {
        XbApp app = (XbApp) RuntimeEnvironment.getApplication();
        assertSame(app, XbApp.getInstance());
        assertTrue(app.started);
        assertSame(app.getApplicationContext(), XbApp.context);
        assertTrue(ActionContext.host instanceof MultiFunction && ActionContext.primaryProvider != null);

        // setup() runs create, start and resume, so the activity is resumed before the checks.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        assertSame(screen.get(), XbApp.currentActivityRef.get());
        assertTrue(XbApp.liveActivities.stream().anyMatch(ref -> ref.get() == screen.get()));
        screen.pause().stop().destroy();
        // The field itself must be null here, not a reference that merely yields null.
        assertNull(XbApp.currentActivityRef);
    }
}
