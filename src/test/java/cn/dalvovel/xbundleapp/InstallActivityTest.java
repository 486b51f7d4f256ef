/*
 * Tests installing a store bundle end to end against the local XbServer, and loading a bundle
 * folder with a broken manifest. addBundle publishes a bundle folder to the server. The install
 * sheet is then opened with that id and a link, and await polls the main looper through the
 * download, install and Open steps. The server is stopped after each test.
 */
package cn.dalvovel.xbundleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xbserver.XbServer;

/** A store bundle is installed from the install sheet, downloaded from the server and verified; Open goes to the link the sheet came from. */
@RunWith(RobolectricTestRunner.class)
public class InstallActivityTest {
    static final String ID = "01J00000000000000000TEST09";

    @After
    public void stopServer() {
        XbServer.stop();
    }

    /**
     * Writes a manifest with the given id and version, an index.html page and a router.json whose
     * "/" and "/p" routes both use that page. Then it hands the folder to the server and returns
     * the server's result.
     */
    static String addBundle(String id, int version) throws Exception {
        File dir = Files.createTempDirectory("xb-bundle").toFile();
        Files.writeString(new File(dir, "manifest.json").toPath(),
                "{\"id\":\"" + id + "\",\"version\":" + version + ",\"title\":\"Test tool\"}");
        new File(dir, "page").mkdirs();
        Files.writeString(new File(dir, "page/index.html").toPath(), "<p>hi</p>");
        Files.writeString(new File(dir, "page/router.json").toPath(), "{\"routes\":[{\"path\":\"/\",\"type\":\"html\",\"entry\":\"index.html\"},{\"path\":\"/p\",\"entry\":\"index.html\"}]}");
        return XbServer.addBundle(dir, null);
    }

    /**
     * Polls up to 1200 times with 50 ms sleeps, idling the main looper each time. On timeout it
     * returns without failing and leaves that to the caller's assertions. The final idle runs UI
     * work posted after the condition became true.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to a minute: on a loaded machine the app's background work takes more than 10 s.
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void installsAStoreBundleFromTheServer() throws Exception {
        XbServer.start();
        addBundle(ID, 2);
        Context ctx = RuntimeEnvironment.getApplication();
        InstallActivity sheet = Robolectric.buildActivity(InstallActivity.class,
                new Intent(ctx, InstallActivity.class).putExtra("id", ID).putExtra("openUrl", "numable://" + ID + "/page/p")).setup().get();
        // The primary button appears once the sheet has loaded the bundle's details, and the first
        // click installs it.
        await(() -> sheet.primaryBtn.getVisibility() == View.VISIBLE);
        sheet.primaryBtn.performClick();
        await(() -> BundleRepo.findBundle(ID) != null);
        assertEquals(2, BundleRepo.findBundle(ID).getVersion());
        assertTrue(new File(BundleRepo.getDownloadRoot(), ID + "/page/index.html").exists());
        // After the install the button's tag becomes OPEN, and clicking it follows the openUrl
        // passed in.
        await(() -> sheet.primaryBtn.getTag() == BundleAction2.OPEN);
        sheet.primaryBtn.performClick();
        // A space follows each route, so "/p " matches only the exact route "/p" and not a longer
        // one that starts with it.
        StringBuilder routes = new StringBuilder();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            routes.append(i.getStringExtra("route")).append(' ');
        }
        assertTrue(routes.toString(), routes.toString().contains("/p "));
    }

    @Test
    public void aBrokenManifestIsListedInvalidAndTheOtherBundlesStillLoad() throws Exception {
        BundleRepo.init(RuntimeEnvironment.getApplication());
        File broken = new File(BundleRepo.getDownloadRoot(), "broken");
        broken.mkdirs();
        // A truncated JSON manifest: after reload its folder name is listed as invalid, and the
        // built-in "market" bundle is still found.
        Files.writeString(new File(broken, "manifest.json").toPath(), "{\"id\":");
        BundleRepo.reload();
        assertTrue(BundleRegistry.INSTANCE.getInvalidIds().contains("broken"));
        assertNotNull(BundleRepo.findBundle("market"));
    }
}
