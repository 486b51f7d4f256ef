/*
 * Tests the backup round trip. BackupManager exports an .nbk file holding an installed bundle and
 * its livedata file, and BackupRestoreActivity reads that file into a preview and applies it, in
 * its default mode and in replace mode. BackupActivity refreshes its counts and offers the file
 * through a create-document request. BackupCodec refuses malformed files with a prefix naming the
 * reason. The screens work in the background, so waitFor polls their state while it advances the
 * main looper.
 */
package cn.dalvovel.xbundleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A .nbk backup made by BackupManager, read back and applied by BackupRestoreActivity. */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {
    /**
     * Up to 500 passes, each advancing the looper clock by 100 ms and sleeping 20 ms so worker
     * threads can run: about 50 s of looper time and at least 10 s of real time. A condition still
     * false then fails the test.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void backupBringsBackTheBundleAndItsData() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The same task JSON goes into both bundles, so each one gets a job that the replace check
        // counts by bundle key.
        String task = "{\"title\":\"Count\",\"refresh\":{\"interval\":600},\"task\":{}}";
        TestBundles.install(ctx, "bk1", "pages/home.json", "{}", "xJob/count.xjob", task);
        File data = new File(ctx.getFilesDir(), "livedata/bk1.json");
        data.getParentFile().mkdirs();
        Files.write(data.toPath(), "{\"n\":7}".getBytes(StandardCharsets.UTF_8));
        // The progress callback is a Kotlin function and must return Unit.
        File nbk = BackupManager.exportBackup(ctx, BackupManager.buildSummary(ctx), (done, total) -> kotlin.Unit.INSTANCE);
        assertTrue(nbk.getName().endsWith(".nbk"));

        // The bundle and its data are removed, so the restore has to bring back both.
        BundleRegistry.INSTANCE.uninstall("bk1");
        data.delete();
        assertNull(BundleRegistry.findBundle("bk1"));
        BackupRestoreActivity screen = Robolectric.buildActivity(BackupRestoreActivity.class,
                new Intent(ctx, BackupRestoreActivity.class).setData(Uri.fromFile(nbk))).setup().get();
        waitFor(() -> screen.state == ImportStep.PREVIEW);
        // The preview selects bk1, the only bundle in the backup.
        assertEquals(Collections.singleton("bk1"), screen.selectedBundles);
        // The primary button applies the restore in its default mode.
        screen.primaryButton.performClick();
        waitFor(() -> screen.state == ImportStep.REPORT);
        assertEquals(Collections.singletonList("bk1"), screen.report.installed);
        assertNotNull(BundleRegistry.findBundle("bk1"));
        assertEquals("{\"n\":7}", new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));

        // A replace restore uninstalls a bundle installed since, and its task with it; the restored bundle's task stays.
        BundleInstaller.installBundle("bk3", zip(Map.of("manifest.json", "{\"id\":\"bk3\",\"version\":1}", "xJob/tally.xjob", task)),
                BundleOrigin.AUTHORED_LOCAL, false, false, false, false);
        BackupRestoreActivity replace = Robolectric.buildActivity(BackupRestoreActivity.class,
                new Intent(ctx, BackupRestoreActivity.class).setData(Uri.fromFile(nbk))).setup().get();
        waitFor(() -> replace.state == ImportStep.PREVIEW);
        // Replace mode is set on the field and the apply is started directly, without the button.
        replace.replaceMode = true;
        replace.startApply();
        waitFor(() -> replace.state == ImportStep.REPORT);
        assertNull(BundleRegistry.findBundle("bk3"));
        // Only bk1's job is left; bk3's job went with its bundle.
        assertEquals(java.util.List.of("bk1"), JobStore.instances().values().stream().map(JobStore.JobInstance::getBundleKey).toList());
    }

    @Test
    public void createBackupOffersTheFileToSaveAndBackCloses() throws Exception {
        org.robolectric.android.controller.ActivityController<BackupActivity> controller = Robolectric.buildActivity(BackupActivity.class).setup();
        BackupActivity screen = controller.get();
        View root = screen.getWindow().getDecorView();
        // Once pendingBackup is set, the stats text later replaces the dash placeholder.
        waitFor(() -> screen.pendingBackup != null);
        // Back on the screen after a restore brought a bundle, its counts are read again.
        waitFor(() -> !"–".equals(screen.getBundlesStatView().getText().toString()));
        String bundles = screen.getBundlesStatView().getText().toString();
        TestBundles.install(screen, "bk2", "pages/home.json", "{}");
        // Pausing and resuming makes the screen read its counts again, so the text changes after
        // bk2 is installed.
        controller.pause().resume();
        waitFor(() -> !bundles.equals(screen.getBundlesStatView().getText().toString()));
        NavGrantsTest.find(root, StringResources.get(screen, "backup.create")).performClick();
        // The create action starts a document-create request for a result, titled with a name
        // ending in .nbk.
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent save = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, save.getAction());
        assertTrue(save.getStringExtra(Intent.EXTRA_TITLE).endsWith(".nbk"));
        NavGrantsTest.find(root, StringResources.get(screen, "common.back")).performClick();
        assertTrue(screen.isFinishing());
    }

    private static byte[] zip(Map<String, String> entries) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, String> e : entries.entrySet()) {
                // Entries are written with the codec's own deflated-entry writer, so test files
                // are laid out as the codec writes them.
                BackupCodec.INSTANCE.writeDeflatedEntry(zip, e.getKey(), e.getValue().getBytes(StandardCharsets.UTF_8));
            }
        }
        return out.toByteArray();
    }

    private static String prefix(byte[] bytes) {
        // Returns the prefix of the BackupException that parseBackup throws, and fails the test if
        // nothing is thrown.
        return assertThrows(BackupException.class, () -> BackupCodec.INSTANCE.parseBackup(bytes)).prefix;
    }

    @Test
    public void badFilesAreRefusedWithTheirReason() throws Exception {
        String head = "{\"format\":\"numable-backup\",\"schema\":";
        // One settings item whose sha256 is that of the two bytes "{}".
        String item = "\"items\":[{\"kind\":\"settings\",\"path\":\"settings.json\",\"sha256\":\""
                + BackupCodec.INSTANCE.sha256Hex("{}".getBytes(StandardCharsets.UTF_8)) + "\"}]}";
        assertEquals("INVALID_FILE", prefix("not a zip".getBytes(StandardCharsets.UTF_8)));
        // A zip whose backup.json has an unknown format is refused the same way as bytes that are
        // not a zip.
        assertEquals("INVALID_FILE", prefix(zip(Map.of("backup.json", "{\"format\":\"other\",\"items\":[]}"))));
        assertEquals("UNSUPPORTED_SCHEMA", prefix(zip(Map.of("backup.json", head + "99," + item))));
        // The mere presence of an encryption key, even an empty one, is refused.
        assertEquals("ENCRYPTED_UNSUPPORTED", prefix(zip(Map.of("backup.json", head + "1,\"encryption\":{}," + item))));
        // settings.json holds "{ }", whose hash differs from the listed one, so the file counts as
        // corrupted; with "{}" it parses, with no bundles.
        assertEquals("CORRUPTED", prefix(zip(Map.of("backup.json", head + "1," + item, "settings.json", "{ }"))));
        assertEquals(0, BackupCodec.INSTANCE.parseBackup(zip(Map.of("backup.json", head + "1," + item, "settings.json", "{}"))).bundles.size());

        Context ctx = RuntimeEnvironment.getApplication();
        File bad = new File(ctx.getCacheDir(), "bad.nbk");
        // The same corrupted file, opened on the screen, ends in the ERROR step with the
        // restore.errCorrupted message.
        Files.write(bad.toPath(), zip(Map.of("backup.json", head + "1," + item, "settings.json", "{ }")));
        BackupRestoreActivity screen = Robolectric.buildActivity(BackupRestoreActivity.class,
                new Intent(ctx, BackupRestoreActivity.class).setData(Uri.fromFile(bad))).setup().get();
        waitFor(() -> screen.state == ImportStep.ERROR);
        assertEquals(StringResources.text(ctx, "restore.errCorrupted"), screen.errorMessage);
    }
}
