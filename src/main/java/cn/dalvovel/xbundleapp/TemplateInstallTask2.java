/*
 * Coroutine body that makes sure a template's bundle is installed and returns the outcome as a
 * Boolean. When ActiveIdTracker.addActiveId refuses the id it returns false without trying;
 * otherwise the id is released in finally on every exit from the try. An already registered bundle
 * counts as success; otherwise it fetches the bundle's meta JSON, checks minEngine, downloads
 * bundleUrl and installs only after the sha256 comparison passes.
 */
package cn.dalvovel.xbundleapp;

import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class TemplateInstallTask2 extends E4.j_2 implements L4.p_2 {
    public final TemplateInstallActivity activity;
    public final String bundleId;

    public TemplateInstallTask2(TemplateInstallActivity templateInstallActivity, String str, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity = templateInstallActivity;
        this.bundleId = str;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) obj;
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) obj2;
        // Builds a fresh copy through i and runs j on it; the scope argument is not stored.
        return ((TemplateInstallTask2) i(continuation, coroutineScope)).j(x4.u_2.a);
    }

    @Override
    public final kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation continuation, Object obj) {
        return new TemplateInstallTask2(this.activity, this.bundleId, continuation);
    }

    @Override
    public final Object j(Object obj) {
        // z stays false on every failure path; an Exception is logged and swallowed, so callers
        // see only false, while other throwables propagate after finally runs.
        boolean z = false;
        com.google.gson.Gson gson;
        com.google.gson.Gson gson2;
        com.google.gson.Gson gson3;
        x4.a_2.d(obj);
        WeakReference weakReference = TemplateInstallActivity.hostActivityRef;
        TemplateInstallActivity templateInstallActivity = this.activity;
        String str = this.bundleId;
        templateInstallActivity.getClass();
        ActiveIdTracker bundleLocks = ActiveIdTracker.INSTANCE;
        if (bundleLocks.addActiveId(str)) {
            try {
                com.google.gson.Gson gson4 = BundleRegistry.gson;
                // An existing registration returns true at once, with no version or digest check.
                if (BundleRegistry.findBundle(str) != null) {
                    z = true;
                } else {
                    gson = BundleInstaller.json;
                    gson2 = BundleUpdater.gson;
                    StringBuilder sb2 = new StringBuilder();
                    // The meta address is the base URL, then /bundle/, the id and /meta, so base B
                    // and id weather gives B/bundle/weather/meta.
                    sb2.append(BundleUpdater.getBaseUrl());
                    sb2.append("/bundle/");
                    sb2.append(str);
                    sb2.append("/meta");
                    kotlin.Pair fetchResponse = BundleInstaller.fetchResponse(sb2.toString());
                    int intValue = ((Number) fetchResponse.getFirst()).intValue();
                    String str2 = (String) fetchResponse.getSecond();
                    // Only status 200 with a non-null body continues; any other status or an
                    // absent body ends with false.
                    if (intValue != 200 || str2 == null) {
                        z = false;
                    } else {
                        gson3 = templateInstallActivity.lock;
                        Object fromJson = gson3.fromJson(str2, Map.class);
                        Map map = fromJson instanceof Map ? (Map) fromJson : null;
                        // minEngine is read through WidgetHelpers.toInt, and any value above 4 is
                        // rejected, so 5 fails while 4 or lower continues.
                        if (map == null || WidgetHelpers.toInt(map.get("minEngine")) > 4) {
                            z = false;
                        } else {
                            // bundleUrl and sha256 must both be strings; a missing key or a value
                            // of another type ends with false.
                            Object obj2 = map.get("bundleUrl");
                            String str3 = obj2 instanceof String ? (String) obj2 : null;
                            if (str3 == null) {
                                z = false;
                            } else {
                                Object obj3 = map.get("sha256");
                                String str4 = obj3 instanceof String ? (String) obj3 : null;
                                if (str4 == null) {
                                    z = false;
                                } else {
                                    byte[] downloadBytes = BundleInstaller.downloadBytes(str3);
                                    if (downloadBytes == null) {
                                        z = false;
                                    } else {
                                        // Install only when the downloaded bytes match the advertised digest
                                        if (M4.j_2.a("sha256:" + BundleInstaller.sha256Hex(downloadBytes), str4) && BundleInstaller.installBundle(str, downloadBytes, BundleOrigin.DOWNLOADED, false, false, false, false) == ImportStatus.OK) {
                                            z = true;
                                        } else {
                                            z = false;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.w("XBTPL", "install " + str + " failed: " + e);
            } finally {
                // Releases the id claimed above whether the attempt succeeded, failed or threw.
                ActiveIdTracker.INSTANCE.removeActiveId(str);
            }
        } else {
            z = false;
        }
        return Boolean.valueOf(z);
    }
}
