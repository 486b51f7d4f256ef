/*
 * Coroutine body that revokes one dashboard share. j decrypts the revoke token stored under the
 * entry's key, sends a DELETE for the share id in params with that token in the X-Share-Revoke
 * header, then drops the entry from dashboard-share-links.json. e builds a fresh instance through
 * i and runs j with x4.u_2.a; i copies owner, params and entry onto the new instance. Any
 * throwable from j leaves unchanged through rethrow.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.Key;
import java.security.KeyStore;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

public final class RevokeShareContinuation extends E4.j_2 implements L4.p_2 {
    public final DashReplicaScreen owner;
    public final Map params;
    public final Map.Entry entry;

    public RevokeShareContinuation(DashReplicaScreen dashReplicaScreen, Map map, Map.Entry entry, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.owner = dashReplicaScreen;
        this.params = map;
        this.entry = entry;
    }

    @Override // E4.j_2
    public final Object e(Object obj, Object obj2) {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) obj;
        RevokeShareContinuation continuation = (RevokeShareContinuation) i((kotlin.coroutines.Continuation) obj2, scope);
        kotlin.Unit unit = x4.u_2.a;
        continuation.j(unit);
        return unit;
    }

    @Override // E4.j_2
    public final kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation continuation, Object obj) {
        return new RevokeShareContinuation(this.owner, this.params, this.entry, continuation);
    }

    @Override // E4.j_2
    public final Object j(Object obj) {
        try {
            x4.a_2.d(obj);
            com.google.gson.Gson serializer = ReplicaManager.gson;
            DashReplicaScreen dashReplicaScreen = this.owner;
            Activity activity = dashReplicaScreen.activity;
            // A missing "id" in params is concatenated as "null" in the path.
            String path = "/dashboard/share/" + this.params.get("id");
            String key = (String) this.entry.getKey();
            Context context = dashReplicaScreen.activity;
            M4.j_2.e(context, "ctx");
            M4.j_2.e(key, "id");
            // The revoke token is kept AES-GCM encrypted: a 12-byte IV followed by the ciphertext.
            String stored = context.getSharedPreferences("dashboard-share-secrets", 0).getString(key, "");
            M4.j_2.b(stored);
            // Flag 2 is Base64.NO_WRAP.
            byte[] data = Base64.decode(stored, 2);
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // An AndroidKeyStore must be loaded before getKey can be called, and it takes null
            // here.
            keyStore.load(null);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The key is looked up by alias with no password.
            Key secretKey = keyStore.getKey("numable-dashboard-share", null);
            M4.j_2.b(data);
            // Example: a 40-byte blob gives a 12-byte IV and 28 bytes of ciphertext, which with
            // the 16-byte tag leaves a 12-byte token.
            byte[] iv = y4.j_2.Y(data, 0, 12);
            // Mode 2 is Cipher.DECRYPT_MODE with a 128-bit tag; a tampered blob or wrong key makes
            // doFinal throw.
            cipher.init(2, secretKey, new GCMParameterSpec(128, iv));
            byte[] plain = cipher.doFinal(y4.j_2.Y(data, 12, data.length));
            M4.j_2.d(plain, "doFinal(...)");
            Charset charset = U4.a_2.a;
            String token = new String(plain, charset);
            // The server DELETE runs first, so if it throws, the local link entry is left in the
            // file.
            ReplicaManager.requestJson(activity, path, "DELETE", null, y4.w_2.G0(new x4.f_2("X-Share-Revoke", token)));
            Map mapP0 = y4.w_2.P0(ReplicaManager.readDraft(context, "dashboard-share-links.json"));
            mapP0.remove(this.entry.getKey());
            ReplicaManager.writeJson(context, "dashboard-share-links.json", mapP0);
            return x4.u_2.a;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The unchecked cast lets checked exceptions such as GeneralSecurityException leave j
     * undeclared; this method never returns, so the throw at the call site is never reached.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
