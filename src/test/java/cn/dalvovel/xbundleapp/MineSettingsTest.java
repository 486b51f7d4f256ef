/*
 * Drives the Mine tab of MainActivity under Robolectric against the local XbServer. Each test
 * opens a fresh MainActivity on Mine and taps a settings row. It then checks the stored value, the
 * broadcast sent and the tick on the reopened screen, or that a confirmed clear deletes a file
 * from the cache directory. Before each test, setup stores consent version 1 in the xb_privacy
 * preferences and starts the server; stop shuts the server after each test.
 */
package cn.dalvovel.xbundleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xbserver.XbServer;

/** The Mine settings: theme and language choices, and clearing the cache. */
@RunWith(RobolectricTestRunner.class)
public class MineSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void consentGivenAndServer() {
        app.getSharedPreferences("xb_privacy", 0).edit().putInt("consentVersion", 1).commit();
        XbServer.start();
    }

    @After
    public void stop() {
        XbServer.stop();
    }

    /**
     * Builds and sets up a new MainActivity and clicks the first view reading "Mine". Because each
     * call makes a new instance, a test sees the settings as reloaded from storage rather than as
     * left on the tapped view.
     */
    private MainActivity mine() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavGrantsTest.find(home.root, "Mine").performClick();
        return home;
    }

    /**
     * True when any broadcast the application has sent so far carries that action. The list is
     * never cleared here, so it also counts broadcasts from earlier steps of the same test.
     */
    private boolean announced(String action) {
        return shadowOf(app).getBroadcastIntents().stream().map(Intent::getAction).anyMatch(action::equals);
    }

    /**
     * Reads the second child of the row label's parent, where the row shows its tick: "✓" for the
     * chosen option, empty for the others.
     */
    private static String tick(MainActivity home, String row) {
        return ((TextView) ((ViewGroup) NavGrantsTest.find(home.root, row).getParent()).getChildAt(1)).getText().toString();
    }

    @Test
    public void themeAndLanguageChoicesAreStoredAnnouncedAndTicked() {
        DeviceStatusTest.tapRow(NavGrantsTest.find(mine().root, "Dark"));
        assertEquals("dark", ThemeSettings.themeName(app));
        assertTrue(announced("cn.dalvovel.xbundleapp.THEME_CHANGED"));
        // Reopened so the ticks come from the stored theme and not from the view that was tapped.
        MainActivity home = mine();
        assertEquals("✓", tick(home, "Dark"));
        assertEquals("", tick(home, "System theme"));

        DeviceStatusTest.tapRow(NavGrantsTest.find(home.root, "English"));
        assertEquals("en", I18nUtils.appLanguage(app));
        assertTrue(announced("cn.dalvovel.xbundleapp.LANG_CHANGED"));
        assertEquals("✓", tick(mine(), "English"));
    }

    @Test
    public void confirmedClearEmptiesTheCache() throws Exception {
        // A 4096-byte file under img/ gives the storage row a non-zero size to show, and gives the
        // clear a directory it must remove as well.
        File cached = new File(app.getCacheDir(), "img/a.bin");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[4096]);
        MainActivity home = mine();
        TextView size = (TextView) ((ViewGroup) NavGrantsTest.find(home.root, I18n.text(home, "mine.storage")).getParent()).getChildAt(1);
        // The size is computed off the main thread; waiting until the calculating placeholder is
        // gone keeps the tap from landing before the row holds its size.
        WishesTest.waitFor(() -> !size.getText().toString().equals(I18n.text(home, "mine.storage.calculating")));
        DeviceStatusTest.tapRow(size);
        // The confirmation shows in its own window, so it is searched from this decor view and
        // polled until it appears.
        WishesTest.waitFor(() -> NavGrantsTest.find(home.getWindow().getDecorView(), StringResources.get(home, "mine.storage.clear")) != null);
        NavGrantsTest.find(home.getWindow().getDecorView(), StringResources.get(home, "mine.storage.clear")).performClick();
        WishesTest.waitFor(() -> !cached.exists());
        assertFalse(new File(app.getCacheDir(), "img").exists());
    }
}
