/*
 * Plays both sides of sharing a .numable file. Bundles are added to the local XbServer and their
 * archive downloaded. The bytes are written to a temp file and sent to ShareOpenActivity as an
 * ACTION_SEND stream. The InstallActivity it starts, with fromShare set, is then built and its
 * primary button tapped. Each test starts the server, which stopServer shuts afterwards. One test
 * checks that the stored origin is SHARED after the archive goes through the server's /share
 * upload; another checks that an intent without a stream finishes at once with a toast.
 */
package cn.dalvovel.xbundleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import xbserver.XbServer;

/** A shared .numable file opens the install sheet, which installs the bundle it holds. */
@RunWith(RobolectricTestRunner.class)
public class ShareOpenActivityTest {
    static final String ID = "01J00000000000000000TEST10";
    static final String SHARED = "01J0000000000000000SHARE10";

    @After
    public void stopServer() {
        XbServer.stop();
    }

    @Test
    public void sharedFileInstallsItsBundle() throws Exception {
        String base = XbServer.start();
        InstallActivityTest.addBundle(ID, 1);
        // Version 1's archive fetched straight from the server, then shared as it is.
        installFromShare(download(base + "/bundle/" + ID + "/archive?v=1"));
        InstallActivityTest.await(() -> BundleRepo.findBundle(ID) != null);
        assertNotNull(BundleRepo.findBundle(ID));
    }

    /** A file a user shared (signed with the share key) installs from its own bytes, as a shared bundle. */
    @Test
    public void userSharedFileInstallsFromItsBytes() throws Exception {
        String base = XbServer.start();
        InstallActivityTest.addBundle(SHARED, 1);
        AuthSessionTest.useTestStore(RuntimeEnvironment.getApplication());
        // Uploads the archive to /share with the signed-in token. The reply's url gives the shared
        // copy, and that copy is what gets installed.
        HttpURLConnection post = (HttpURLConnection) new URL(base + "/share").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Authorization", "Bearer " + AuthSessionTest.signIn(RuntimeEnvironment.getApplication()).getString("token"));
        post.getOutputStream().write(download(base + "/bundle/" + SHARED + "/archive?v=1"));
        installFromShare(download(new JSONObject(new String(post.getInputStream().readAllBytes())).getString("url")));
        InstallActivityTest.await(() -> BundleRepo.findBundle(SHARED) != null);
        assertEquals(BundleOrigin.SHARED, BundleRepo.loadDownloaded(SHARED));
    }

    /**
     * Reads the whole response body; for an HTTP error status, openStream throws an IOException
     * instead.
     */
    private static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Shares the file with the app as the system share sheet does and taps the sheet's Install. */
    private static void installFromShare(byte[] bytes) throws Exception {
        File file = File.createTempFile("tool", ".numable");
        Files.write(file.toPath(), bytes);
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(ShareOpenActivity.class, new Intent(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))).setup();
        // A one-slot array lets the lambda keep the intent it polled, since a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        InstallActivityTest.await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(InstallActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(next[0].getBooleanExtra("fromShare", false));
        InstallActivity sheet = Robolectric.buildActivity(InstallActivity.class, next[0]).setup().get();
        // Waits until the primary button is visible before clicking it.
        InstallActivityTest.await(() -> sheet.primaryBtn.getVisibility() == View.VISIBLE);
        sheet.primaryBtn.performClick();
    }

    @Test
    public void notAShareFileIsTurnedAway() throws Exception {
        // No EXTRA_STREAM: the activity finishes during setup and shows a toast.
        ShareOpenActivity activity = Robolectric.buildActivity(ShareOpenActivity.class, new Intent(Intent.ACTION_SEND)).setup().get();
        assertTrue(activity.isFinishing());
        assertNotNull(ShadowToast.getLatestToast());
    }
}
