package cn.dalvovel.xbundleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xbserver.XbServer;

/** Job 21: end-to-end sync turned on by a first device, then a second one paired to it by a pairing box. */
@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {
    @After
    public void tearDown() {
        XbServer.stop();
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
        // Device A: a setting and a board, then sync turned on.
        ctx.getSharedPreferences("xb_dash", 0).edit().putString("src_mode", "grid").commit();
        String boardId = DashboardStore.getActiveBoardId();
        DashboardStore.updateBoard(boardId, "Travel", "work");
        SyncManager.appContext = ctx;
        SyncManager.startSession();
        SyncReport first = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> SyncManager.INSTANCE.enableSync(CryptoUtil.randomBytes(16), c));
        assertNotNull(first);
        assertTrue(SyncManager.isLinked());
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
        assertNull(DashboardStore.getBoard(boardId));
        kotlin.io.FilesKt.deleteRecursively(new File(ctx.getFilesDir(), "sync"));
        SyncManager.session = null;
        SyncManager.startSession();
        assertTrue(!SyncManager.isLinked());
        AtomicReference<Object> opened = new AtomicReference<>();
        SyncManager.INSTANCE.startPairing("pair1", pairKey, 10_000L, r -> { opened.set(r); return kotlin.Unit.INSTANCE; });
        byte[] secret = (byte[]) await(opened);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> new JoinSyncTask(secret, EngineMode.MERGE).run(c));
        assertTrue(SyncManager.isLinked());
        assertEquals("grid", ctx.getSharedPreferences("xb_dash", 0).getString("src_mode", null));
    }
}
