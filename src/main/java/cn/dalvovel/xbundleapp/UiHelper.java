package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.Locale;

/** Small UI and app-state helpers: messages, notices, the service region, and clearing settings. */
public final class UiHelper {
    private UiHelper() {
    }

    public static void showToast(Context context, String text, MessageLevel level) {
        Toaster.showMessageDefault(context, text, level, 8);
    }

    public static void showMessage(Context context, String text, MessageLevel level) {
        Toaster.showMessageDefault(context, text, level, 8);
    }

    /** A notice with one button. */
    public static void showNotice(Activity activity, String title, String message, String button, int defaults) {
        ExpiryBase.showDialog(activity, title, message, button, defaults);
    }

    /** A message with an action button that stays durationMs; action runs on a tap of the button. */
    public static void showActionMessage(Activity activity, String text, String actionText, long durationMs, L4.a_2 action) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new ToastPresenter(activity, MessageLevel.INFO, actionText, action, durationMs, text));
    }

    /**
     * The service region: a developer override (prefs xb_settings/debug_region), else the install
     * channel (manifest meta-data xb.channel naming a region), else the network's country; "" when
     * none is known.
     */
    public static RegionInfo detectRegion(Context context) {
        String debug = context.getSharedPreferences("xb_settings", 0).getString("debug_region", null);
        if ("cn".equals(debug) || "overseas".equals(debug)) {
            return new RegionInfo(debug, "debug");
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String channel = info.metaData != null ? info.metaData.getString("xb.channel") : null;
            if ("cn".equals(channel) || "overseas".equals(channel)) {
                return new RegionInfo(channel, "channel");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm != null ? tm.getNetworkCountryIso() : null;
        if (country == null || country.isEmpty()) {
            country = tm != null ? tm.getSimCountryIso() : null;
        }
        if (country == null || country.isEmpty()) {
            return new RegionInfo("", "geo");
        }
        return new RegionInfo(country.toLowerCase(Locale.ROOT).equals("cn") ? "cn" : "overseas", "geo");
    }

    /** Empties every settings file of the app (the privacy revoke: nothing the user chose stays). */
    public static void clearPrefs(Context context) {
        File dir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        String[] names = dir.list();
        if (names == null) {
            return;
        }
        for (String name : names) {
            if (name.endsWith(".xml")) {
                context.getSharedPreferences(name.substring(0, name.length() - 4), 0).edit().clear().commit();
            }
        }
    }
}
