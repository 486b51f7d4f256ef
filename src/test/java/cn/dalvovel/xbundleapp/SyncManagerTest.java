package cn.dalvovel.xbundleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xbserver.XbServer;

/** End-to-end sync turned on by a first device, then a second one paired to it by a pairing box. */
@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {
    @After
    public void tearDown() {
        XbServer.stop();
        SyncManager.session = null; // the next test's account starts its own session
    }

    /**
     * Signs in as the stand-in's WeChat identity, the way the sign-in screens store it; the sign-in store is
     * a plain one here (EncryptedSharedPreferences' key wrapping needs Android's key store service).
     */
    static void signIn(Context ctx) throws Exception {
        TestKeyStore.install();
        AuthSession.prefs = ctx.getSharedPreferences("xb_auth", 0);
        JSONObject reply = new JSONObject(AuthSession.postJson("/auth/wechat/native", null, new JSONObject().put("code", "c")).getSecond());
        AuthSession.saveTokens(ctx, reply.getString("token"), reply.getString("refreshToken"));
        AuthSession.getPrefs(ctx).edit().putString("profile", reply.getJSONObject("user").toString()).commit();
    }

    private static Object await(AtomicReference<Object> ref) throws InterruptedException {
        BackupRestoreTest.waitFor(() -> ref.get() != null);
        return ref.get();
    }

    @Test
    public void aSettingAndABoardReachThePairedDevice() throws Exception {
        XbServer.start();
        Context ctx = RuntimeEnvironment.getApplication();
        signIn(ctx);
        // Device A: the stores its home screen opens, a setting and a board, then sync turned on.
        DashboardStore.init(ctx);
        BundleRepo.init(ctx);
        ctx.getSharedPreferences("xb_dash", 0).edit().putString("src_mode", "grid").commit();
        String boardId = DashboardStore.getActiveBoardId();
        DashboardStore.updateBoard(boardId, "Travel", "work");
        SyncManager.appContext = ctx;
        SyncManager.startSession();
        SyncReport first = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> SyncManager.INSTANCE.enableSync(CryptoUtil.randomBytes(16), c));
        assertNotNull(first);
        assertTrue(SyncManager.isLinked());
        // With auto-sync on, the head poll waits a minute before its first look: no cycle follows at once.
        Long firstSync = SyncManager.session.requireEngine().state.lastSyncedAt;
        SyncManager.autoSyncEnabled = true;
        SyncManager.ensureRefreshJob();
        Thread.sleep(1500);
        assertEquals(firstSync, SyncManager.session.requireEngine().state.lastSyncedAt);
        SyncManager.autoSyncEnabled = false;
        // A leaves its secret for the pair B shows.
        byte[] pairKey = CryptoUtil.randomBytes(16);
        AtomicReference<Object> sent = new AtomicReference<>();
        SyncManager.sendPairing("pair1", pairKey, r -> { sent.set(r); return kotlin.Unit.INSTANCE; });
        assertEquals(true, await(sent));

        // Device B: same account, its own id and nothing local (A's refresh loop stops: A is another phone).
        SyncManager.cancelRefresh();
        ctx.getSharedPreferences("xb_tv_identity", 0).edit().putString("deviceId", "device-b").commit();
        AppConfig.cachedDeviceId = null;
        ctx.getSharedPreferences("xb_dash", 0).edit().remove("src_mode").commit();
        DashboardStore.deleteBoard(boardId);
        // B's process starts on the sync screen: its dashboard store is not open yet.
        DashboardStore.dashboardFile = null;
        assertNull(DashboardStore.getBoard(boardId));
        kotlin.io.FilesKt.deleteRecursively(new File(ctx.getFilesDir(), "sync"));
        SyncManager.session = null;
        SyncManager.startSession();
        assertTrue(!SyncManager.isLinked());
        AtomicReference<Object> opened = new AtomicReference<>();
        SyncManager.INSTANCE.startPairing("pair1", pairKey, 10_000L, r -> { opened.set(r); return kotlin.Unit.INSTANCE; });
        byte[] secret = (byte[]) SyncManager.resultValue(await(opened));
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> new JoinSyncTask(secret, EngineMode.MERGE).run(c));
        assertTrue(SyncManager.isLinked());
        assertEquals("grid", ctx.getSharedPreferences("xb_dash", 0).getString("src_mode", null));
        assertEquals("Travel", DashboardStore.getBoard(boardId).boardName);
    }

    /**
     * Mine > Cloud sync, signed out: the screen signs in first, then "Turn on sync" wants a token only (refreshing the
     * session is network work, not the main thread's).
     */
    @Test
    public void turnOnSyncFromMine() throws Exception {
        XbServer.start();
        Context ctx = RuntimeEnvironment.getApplication();
        SyncManager.appContext = ctx;
        ctx.getSharedPreferences("xb_privacy", 0).edit().putInt("consentVersion", WidgetHelpers.CONSENT_VERSION).commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavGrantsTest.find(home.root, "Mine").performClick();
        DeviceStatusTest.tapRow(NavGrantsTest.find(home.root, "Cloud sync"));
        SyncActivity screen = Robolectric.buildActivity(SyncActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        DeviceStatusTest.tapRow(NavGrantsTest.find(screen.getWindow().getDecorView(), StringResources.get(screen, "sync.notSignedIn")));
        android.app.Dialog login = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(NavGrantsTest.find(login.getWindow().getDecorView(), StringResources.get(screen, "login.github")));
        signIn(ctx); // the sign-in picked in the dialog
        SyncManager.startSession();
        login.dismiss();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // "My sync code" shows this device's pair QR on its page, which waits; closing the page stops the wait.
        DeviceStatusTest.tapRow(NavGrantsTest.find(screen.getWindow().getDecorView(), StringResources.get(screen, "sync.qrMineTitle")));
        android.app.Dialog mine = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(NavGrantsTest.find(mine.getWindow().getDecorView(), StringResources.get(screen, "sync.showHint")));
        kotlinx.coroutines.Job wait = screen.pairingSubscription;
        mine.dismiss();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(wait.isCancelled());
        String refreshToken = AuthSession.getRefreshToken(ctx);
        DeviceStatusTest.tapRow(NavGrantsTest.find(screen.getWindow().getDecorView(), StringResources.get(screen, "sync.enable")));
        assertEquals(refreshToken, AuthSession.getRefreshToken(ctx));
        BackupRestoreTest.waitFor(() -> NavGrantsTest.find(screen.getWindow().getDecorView(), StringResources.get(screen, "sync.now")) != null);
        assertTrue(SyncManager.isLinked());
        // The same screen lists the account's devices at once, this one among them.
        BackupRestoreTest.waitFor(() -> screen.syncStatus != null && screen.syncStatus.devices.stream().anyMatch(d -> d.isSelf));
        // Opened again, the screen reads the account's devices for its list.
        SyncActivity again = Robolectric.buildActivity(SyncActivity.class).setup().get();
        BackupRestoreTest.waitFor(() -> again.syncStatus != null && !again.syncStatus.devices.isEmpty());
    }

    /** Turned off (this device removed from the account), then on again: the same device registers anew and syncs. */
    @Test
    public void turnOffThenOnAgain() throws Exception {
        XbServer.start();
        Context ctx = RuntimeEnvironment.getApplication();
        signIn(ctx);
        SyncManager.appContext = ctx;
        SyncManager.startSession();
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> SyncManager.INSTANCE.enableSync(CryptoUtil.randomBytes(16), c));
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> SyncCoroutineKt.disableLocally(SyncManager.INSTANCE, c));
        assertTrue(!SyncManager.isLinked());
        SyncReport again = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> SyncManager.INSTANCE.enableSync(CryptoUtil.randomBytes(16), c));
        assertNull(again.error);
        assertTrue(SyncManager.isLinked());
    }

    /** Twelve synced widgets removed at once are held back by the mass-delete guard; "Restore" puts them back. */
    @Test
    public void aHeldMassDeleteIsRestored() throws Exception {
        XbServer.start();
        Context ctx = RuntimeEnvironment.getApplication();
        signIn(ctx);
        DashboardStore.init(ctx);
        String board = DashboardStore.getActiveBoardId();
        for (int i = 0; i < 12; i++) DashboardStore.addItem("wb/clock", board, new java.util.HashMap<>());
        SyncManager.appContext = ctx;
        SyncManager.startSession();
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> SyncManager.INSTANCE.enableSync(CryptoUtil.randomBytes(16), c));
        DashboardStore.removeItemsWithPrefix("wb/");
        SyncEngine engine = SyncManager.session.requireEngine();
        assertNotNull(engine.runSync(false).massDelete);
        assertNull(engine.restoreAndSync().massDelete);
        assertEquals(12, DashboardStore.getBoardItems(board).size());
    }

    /** A synced credential whose secret can't be read stops the snapshot: it is never published without it. */
    @Test
    public void anUnreadableCredentialSecretStopsTheSnapshot() throws Exception {
        XbServer.start();
        Context ctx = RuntimeEnvironment.getApplication();
        signIn(ctx);
        SyncManager.appContext = ctx;
        SyncManager.startSession();
        SessionState s = SyncManager.session;
        s.credential = CryptoUtil.deriveSyncKeys(CryptoUtil.randomBytes(16));
        SyncManager.setSyncSwitch(true);
        CredentialStore.appContext = ctx;
        CredentialEntry entry = CredentialStore.createEntry("bearer", "Weather", List.of(), "sk-live-abcd1234", null, null);
        kotlin.io.FilesKt.writeBytes(CredentialStore.secretFile(entry.getCredId()), new byte[40]);
        assertThrows(SnapshotUnreadableException.class, () -> SyncSnapshotBuilderKt.SyncSnapshotBuilder(s));
    }
}
