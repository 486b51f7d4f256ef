/*
 * Runnable for two update prompts, chosen by mode. Mode 0 compares the installed version name
 * against the VersionInfo and may show the update dialog; any other mode always shows it with its
 * flag set to true. Both modes do nothing once the activity is finishing, so no dialog opens on a
 * closing screen.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.content.SharedPreferences;

public final class UpdateCheckRunnable implements Runnable {
    public final int mode;
    public final Activity activity;
    public final SharedPreferences prefs;
    public final VersionInfo info;

    public UpdateCheckRunnable(Activity activity, SharedPreferences sharedPreferences, VersionInfo versionInfo, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.prefs = sharedPreferences;
        this.info = versionInfo;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        VersionInfo info = this.info;
        SharedPreferences prefs = this.prefs;
        Activity activity = this.activity;
        switch (i) {
            case 0:
                if (!activity.isFinishing()) {
                    com.google.gson.Gson helper = UpdateHelper.helper;
                    Object versionName;
                    try {
                        // A null version name falls back to "0". A failure to read the package
                        // info stores x4.a_2.b(th), and a kotlin.Result.Failure value is then
                        // replaced by "0" as well.
                        versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
                        if (versionName == null) {
                            versionName = "0";
                        }
                    } catch (Throwable th) {
                        versionName = x4.a_2.b(th);
                    }
                    String currentVersion = (String) (versionName instanceof kotlin.Result.Failure ? "0" : versionName);
                    // Below minSupported, the dialog is shown with its flag true. Otherwise, below
                    // latest, it is shown with false unless the "skipped" preference already
                    // equals latest, so a skipped release is not offered again.
                    if (UpdateHelper.compareVersions(currentVersion, info.minSupported) < 0) {
                        UpdateHelper.showUpdateDialog(activity, prefs, info, true);
                    } else if (UpdateHelper.compareVersions(currentVersion, info.latest) < 0 && !M4.j_2.a(prefs.getString("skipped", null), info.latest)) {
                        UpdateHelper.showUpdateDialog(activity, prefs, info, false);
                    }
                }
                return;
            default:
                if (!activity.isFinishing()) {
                    com.google.gson.Gson helper = UpdateHelper.helper;
                    UpdateHelper.showUpdateDialog(activity, prefs, info, true);
                }
                return;
        }
    }
}
