/*
 * Runs one entitlement refresh. It fetches with the given token; on a 401 it either hands a
 * revoked session to AuthSession and stops, or renews the session, reads a fresh JWT and retries
 * once. A 200 response is stored as a JSON record holding the body under "view", the fetch time
 * and a token fingerprint. Exceptions are swallowed and EntitlementManager.refreshing is reset on
 * every exit path.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public final class EntitlementSyncTask implements L4.a_2 {
    public final String token;
    public final Context context;
    public final long cutoffMs;

    public EntitlementSyncTask(final long cutoffMs, final Context context, final String token) {
        this.token = token;
        this.context = context;
        this.cutoffMs = cutoffMs;
    }

    @Override
    public final Object a() {
        // finally 必清 refreshing 旗标
        String token = this.token;
        Context context = this.context;
        long cutoffMs = this.cutoffMs;
        sync:
        {
            try {
                EntitlementManager manager = EntitlementManager.INSTANCE;
                kotlin.Pair response = EntitlementManager.fetchEntitlement(token);
                if (((Number) response.getFirst()).intValue() == 401) {
                    User authState = AuthSession.authState;
                    if (AuthSession.isSessionRevoked((String) response.getSecond())) {
                        AuthSession.handleRevokedSession(context);
                        // The break leaves the try block, but finally still runs before control
                        // reaches the return.
                        break sync;
                    }

                    Log.i("XBPRO", "entitlement 401 → renew access");
                    if (!AuthSession.ensureValidSession(context)) {
                        break sync;
                    }

                    token = AuthSession.getJwt(context);
                    if (token == null || token.length() <= 0) {
                        break sync;
                    }

                    // There is only one retry: a second 401 fails the 200 check below, so nothing
                    // is written.
                    response = EntitlementManager.fetchEntitlement(token);
                }

                // The write happens only if lastSyncMillis is not after cutoffMs. With cutoffMs
                // 1000 and lastSyncMillis 1200, the response is dropped.
                if (((Number) response.getFirst()).intValue() == 200 && EntitlementManager.lastSyncMillis <= cutoffMs) {
                    // When the retry path ran, the fingerprint comes from the renewed token.
                    manager.persistEntitlement(
                            context,
                            (new JSONObject()).put("view", new JSONObject((String) response.getSecond())).put("fetchedAt", System.currentTimeMillis()).put("tokenFingerprint", EntitlementManager.tokenFingerprint(token))
                    );
                }
            } catch (Exception e) {
            } finally {
                EntitlementManager.refreshing = false;
            }
        }

        return x4.u_2.a;
    }
}
