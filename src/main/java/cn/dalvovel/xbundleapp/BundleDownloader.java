/*
 * Checks the server for a newer copy of one bundle and installs it, as the body of a coroutine.
 * invoke builds a fresh instance through create and runs invokeSuspend, which fetches the bundle's
 * meta JSON, compares its version with the installed one, downloads the archive, verifies its
 * SHA-256 and installs it. The result is a boxed Boolean: true only when the install returns OK
 * and listeners have been notified, and false for every failed check or thrown exception. Bundles
 * whose stored origin is something other than DOWNLOADED are left alone.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import com.google.gson.Gson;
import kotlinx.coroutines.CoroutineScope;

import java.util.Map;

public final class BundleDownloader extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * Id used to build the meta URL and to look up, install and announce the bundle.
     */
    public final String bundleId;

    public final Context context;

    public BundleDownloader(final String bundleId, final Context context, Continuation continuation) {
        super(2, continuation);

        this.bundleId = bundleId;
        this.context = context;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        // Each call runs on a new instance bound to the given continuation, so the captured
        // bundleId and context carry over while coroutine state is not shared between runs.
        final BundleDownloader create = (BundleDownloader) this.create(coroutineScope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        return create.invokeSuspend(unit);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new BundleDownloader(this.bundleId, this.context, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        String body;
        String bundleUrl;
        String sha256;
        ResultKt.throwOnFailure(result);
        try {
            Pair pair = BundleInstaller.fetchResponse(BundleUpdater.getBaseUrl() + "/bundle/" + this.bundleId + "/meta");
            // Goes on only with HTTP 200 and a non-null body; any other status returns false
            // without parsing.
            if (((Number) pair.getFirst()).intValue() == 200 && (body = (String) pair.getSecond()) != null) {
                Gson gson = BundleInstaller.json;
                Gson gson2 = BundleUpdater.gson;
                Object fromJson = gson.fromJson(body, Map.class);
                Map meta = fromJson instanceof Map ? (Map) fromJson : null;
                if (meta != null) {
                    Object urlValue = meta.get("bundleUrl");
                    bundleUrl = urlValue instanceof String ? (String) urlValue : null;
                    if (bundleUrl != null) {
                        Object shaValue = meta.get("sha256");
                        sha256 = shaValue instanceof String ? (String) shaValue : null;
                        if (sha256 != null) {
                            Object versionValue = meta.get("version");
                            Number number = versionValue instanceof Number ? (Number) versionValue : null;
                            // A missing or non-numeric version counts as 0, while a bundle that is
                            // not installed counts as -1 below. So a version-less meta still
                            // installs a new bundle (0 > -1) but never replaces one that is
                            // already installed.
                            int remoteVersion = number != null ? number.intValue() : 0;
                            Gson gson3 = BundleRegistry.gson;
                            BundleOrigin downloadedState = BundleRegistry.loadDownloaded(this.bundleId);
                            // only bundles that are absent or were downloaded before are updated
                            if (downloadedState == null || downloadedState == BundleOrigin.DOWNLOADED) {
                                BundleInfo installedBundle = BundleRegistry.findBundle(this.bundleId);
                                int installedVersion = installedBundle != null ? installedBundle.version : -1;
                                if (remoteVersion > installedVersion) {
                                    byte[] bytes = BundleInstaller.downloadBytes(bundleUrl);
                                    if (bytes != null) {
                                        // The meta value must carry the "sha256:" prefix, because
                                        // the prefix is added to the computed hex digest before an
                                        // exact string comparison.
                                        boolean equalResult = Intrinsics.areEqual("sha256:" + BundleInstaller.sha256Hex(bytes), sha256);
                                        if (equalResult) {
                                            // Installed with origin DOWNLOADED so that later runs
                                            // pass the origin check above; the four false flags
                                            // are passed as they stand.
                                            if (BundleInstaller.installBundle(this.bundleId, bytes, BundleOrigin.DOWNLOADED, false,
                                                    false, false, false) == ImportStatus.OK) {
                                                BundleInstaller.onBundlesChanged(this.context, com.bumptech.glide.c_2.H(this.bundleId));
                                                return true;
                                            }
                                            return false;
                                        }
                                        else return false;
                                    } else
                                        return false;
                                } else
                                    return false;
                            } else
                                return false;
                        } else
                            return false;
                    } else
                        return false;
                } else
                    return false;
            } else
                return false;
        } catch (Exception unused) {
            // Exceptions from parsing, network, casts or installing all end the run as false
            // instead of propagating.
            return false;
        }
    }
}
