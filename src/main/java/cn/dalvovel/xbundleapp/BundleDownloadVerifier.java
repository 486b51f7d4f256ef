/*
 * Coroutine body that downloads a bundle, checks its SHA-256 against the request and installs it,
 * reducing every outcome to "ok", "download", "verify" or "storage". e makes a fresh instance
 * through i with the same request, activity and keepLocal, then runs j on it.
 */
package cn.dalvovel.xbundleapp;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.Set;

public final class BundleDownloadVerifier extends E4.j_2 implements L4.p_2 {
    public final InstallActivity activity;
    public final BundleMeta2 request;
    public final boolean keepLocal;

    public BundleDownloadVerifier(kotlin.coroutines.Continuation continuation, BundleMeta2 request, InstallActivity activity, boolean keepLocal) {
        super(2, continuation);
        this.activity = activity;
        this.request = request;
        this.keepLocal = keepLocal;
    }

    @Override
    public final Object e(Object scope, Object continuation) {
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) scope;
        return ((BundleDownloadVerifier) i((kotlin.coroutines.Continuation) continuation, coroutineScope)).j(x4.u_2.a);
    }

    @Override
    public final kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation continuation, Object value) {
        BundleMeta2 request = this.request;
        boolean keepLocal = this.keepLocal;
        return new BundleDownloadVerifier(continuation, request, this.activity, keepLocal);
    }

    @Override
    public final Object j(Object result) {
        String str = "storage";
        x4.a_2.d(result);
        try {
            String url = this.request.bundleUrl;
            InstallCallback installCallback = new InstallCallback(this.activity, 1);
            Set set = InstallActivity.HIDDEN_CAPS;
            this.activity.getClass();
            // A null download returns "download" before any hashing.
            byte[] bytes = InstallActivity.downloadBytes(url, installCallback);
            if (bytes == null) {
                return "download";
            }
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(bytes);
            M4.j_2.d(digest, "digest(...)");
            // The hex digest gets the "sha256:" prefix so it compares with request.sha256 as a
            // whole string; any mismatch returns "verify".
            String checksum = "sha256:" + y4.j_2.f0(digest, new HexFormatter(1));
            if (!M4.j_2.a(checksum, this.request.sha256)) {
                return "verify";
            }
            com.google.gson.Gson json = BundleInstaller.json;
            String id = this.request.id;
            BundleOrigin origin = BundleOrigin.DOWNLOADED;
            boolean keepLocal = this.keepLocal;
            // Each keep-local flag is true only when keepLocal is set and the activity's origin
            // override is SHARED or AUTHORED_LOCAL respectively; with keepLocal false, both are
            // false.
            int ordinal = BundleInstaller.installBundle(id, bytes, origin, false, keepLocal && this.activity.getOriginOverride() == BundleOrigin.SHARED, false,
                    keepLocal && this.activity.getOriginOverride() == BundleOrigin.AUTHORED_LOCAL).ordinal();
            if (ordinal != 0) {
                // Install results map by ordinal: 0 is "ok", 2 and 3 are "verify", 4 is "storage",
                // and 1 or any higher ordinal is "download".
                return (ordinal == 2 || ordinal == 3) ? "verify" : ordinal == 4 ? str : "download";
            }
            return "ok";
        } catch (Exception e) {
            // Only an IOException with a non-null message that passes the z0 check against "space"
            // returns "storage"; every other exception returns "download".
            return (!(e instanceof IOException) || (e.getMessage() == null) || !U4.r_2.z0(e.getMessage(), "space", true)) ? "download" : str;
        }
    }
}
