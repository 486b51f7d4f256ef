/*
 * Builds a fresh ordered map of runtime facts, choosing the set by the type given at construction:
 * 0 gives current time, time zone and locale; 1 gives app identity; 2 gives the build flavour; any
 * other value gives OS and device details. App identity comes from ContentRefState.application and
 * is cached in TemplateUtil.names keyed by package name, then overlaid with TemplateUtil.defaults.
 * Every map is built anew on each collect call, so callers may change it freely.
 */
package app.expression;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Build;

import app.contentref2.ContentRefState;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TimeZone;

public final class InfoCollector {
    /**
     * Selects the branch in collect; only 0, 1 and 2 have their own cases, and every other value,
     * negative ones included, gets the device map.
     */
    public final int type;

    public InfoCollector(int type) {this.type = type;}

    /**
     * Each branch returns a new LinkedHashMap, so the map's key order is the order of the put
     * calls in that branch.
     */
    public final LinkedHashMap<String, Object> collect() {
        LinkedHashMap<String, Object> out;
        String language;
        switch(type) {
            case 0:
                out = new LinkedHashMap<>();
                out.put("nowMs", System.currentTimeMillis());
                out.put("timeZoneId", TimeZone.getDefault().getID());
                out.put("locale", TemplateUtil.localeToString(Locale.getDefault()));

                return out;
            case 1:
                out = new LinkedHashMap<>();
                language = TemplateUtil.localeToString(Locale.getDefault());
                out.put("platform", "android");
                Context ctx;
                String appId, name;
                // With no application context set, the four app fields are empty strings and
                // language is still reported, so the same keys are present in both paths.
                if ((ctx = ContentRefState.application) == null) {
                    out.put("name", "");
                    out.put("versionName", "");
                    out.put("buildNumber", "");
                    out.put("appId", "");
                    out.put("language", language);
                } else {
                    appId = ctx.getPackageName();
                    String[] cached;
                    // app details are cached per package name
                    if ((cached = TemplateUtil.names) == null || !cached[0].equals(appId)) {
                        // Each of the three package lookups catches its own exception, so a
                        // failure leaves only that field as "" and the others filled in.
                        try {
                            CharSequence label;
                            if ((label = ctx.getPackageManager().getApplicationLabel(ctx.getApplicationInfo())) != null) {
                                name = label.toString();
                            } else {
                                name = "";
                            }
                        } catch (Exception e) {
                            name = "";
                        }

                        String versionName;
                        try {
                            if ((versionName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName) == null) {
                                versionName = "";
                            }
                        } catch (Exception e) {
                            versionName = "";
                        }
                        String buildNumber;
                        try {
                            PackageInfo pi;
                            pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                            // API 28 (P) and later read the long version code; older releases fall
                            // back to the int versionCode field.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                buildNumber = String.valueOf(pi.getLongVersionCode());
                            } else {
                                buildNumber = String.valueOf(pi.versionCode);
                            }
                        } catch (Exception e) {
                            buildNumber = "";
                        }

                        // The array order appId, name, versionName, buildNumber is what the reads
                        // below index by. A later call with the same package name skips the
                        // lookups; a different package name rebuilds the cache.
                        TemplateUtil.names = cached = new String[]{appId, name, versionName, buildNumber};
                    }
                    out.put("appId", cached[0]);
                    out.put("name", cached[1]);
                    out.put("versionName", cached[2]);
                    out.put("buildNumber", cached[3]);
                    out.put("language", language);
                }
                // Defaults are put last, so any key they share with the computed values, appId
                // included, replaces it.
                if (TemplateUtil.defaults != null) out.putAll(TemplateUtil.defaults);

                return out;
            case 2:
                out = new LinkedHashMap<>();
                ctx = ContentRefState.application;
                boolean debug = false;
                if (ctx != null) {
                    // The debuggable flag in the application info decides the flavour; with no
                    // context the result is "release" and false.
                    debug = (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
                }
                out.put("name", debug ? "debug" : "release");
                out.put("debug", debug);

                return out;
            default:
                out = new LinkedHashMap<>();
                language = TemplateUtil.localeToString(Locale.getDefault());
                out.put("osName", "Android");
                // appId is reused as a scratch variable for each Build field, and any null field
                // becomes "".
                appId = Build.VERSION.RELEASE;
                if (appId == null) {
                    appId = "";
                }

                out.put("osVersion", appId);
                appId = Build.BRAND;
                if (appId == null) {
                    appId = "";
                }

                out.put("brand", appId);
                appId = Build.MODEL;
                if (appId == null) {
                    appId = "";
                }

                out.put("model", appId);
                boolean isTablet = false;

                try {
                    // A smallest screen width of 600dp or more counts as a tablet, so 411 gives
                    // false and 800 gives true; if the lookup throws, the value stays false.
                    isTablet = Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
                } catch (Exception e) {
                }

                out.put("isTablet", isTablet);
                out.put("language", language);

                return out;
        }
    }
}
