/*
 * Holds the static update-check helpers: a comparator for dotted version strings and a dialog that
 * announces a newer VersionInfo. showUpdateDialog chooses English or Chinese text from the
 * resolved locale tag. It builds the message from the version, any notes and, when forced, an
 * extra sentence. It then attaches a DeferredAction made from the same activity, preferences,
 * version info and force flag to the Update button.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import app.ui.ActionTarget;
import kotlin.text.StringsKt;
import kotlin.text.StringsKt;
import kotlin.text.StringsKt;
import app.widget.HashMix;

public abstract class UpdateHelper {
    public static final Object INSTANCE = new Object();
    /** The JSON reader of the update check. */
    public static final com.google.gson.Gson helper = new com.google.gson.Gson();

    // Compares dotted version strings part by part; missing or non-numeric parts count as 0.
    public static int compareVersions(String first, String second) {
        String[] separators = {"."};
        Integer zero = 0;
        Iterable firstParts = U4.r_2.U0(first, separators, 0, 6);
        ArrayList firstNumbers = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(firstParts, 10));
        for (String part : (Iterable<String>) firstParts) {
            Integer value = StringsKt.toIntOrNull(part);
            firstNumbers.add(Integer.valueOf(value != null ? value.intValue() : 0));
        }
        Iterable secondParts = U4.r_2.U0(second, new String[]{"."}, 0, 6);
        ArrayList secondNumbers = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(secondParts, 10));
        for (String part : (Iterable<String>) secondParts) {
            Integer value = StringsKt.toIntOrNull(part);
            secondNumbers.add(Integer.valueOf(value != null ? value.intValue() : 0));
        }
        // The loop runs to the longer list's length, so "1.0" and "1" compare equal and return 0.
        // "1.10" vs "1.9" stops at 10 > 9 and returns 1, which is numeric rather than text order.
        int max = Math.max(firstNumbers.size(), secondNumbers.size());
        for (int i = 0; i < max; i++) {
            int intValue = ((Number) (i >= 0 && i < firstNumbers.size() ? firstNumbers.get(i) : zero)).intValue();
            int intValue2 = ((Number) (i >= 0 && i < secondNumbers.size() ? secondNumbers.get(i) : zero)).intValue();
            if (intValue != intValue2) {
                return intValue < intValue2 ? -1 : 1;
            }
        }
        return 0;
    }

    public static void showUpdateDialog(Activity activity, SharedPreferences sharedPreferences, VersionInfo versionInfo, boolean force) {
        // English is used whenever the resolved locale tag starts with "en"; every other locale
        // gets the Chinese strings.
        boolean english = StringsKt.startsWith(WidgetHelpers.resolveLocaleTag(activity), "en", false);
        String title = english ? "New version available" : "发现新版本";
        String version = versionInfo.latest;
        String prefix;
        String suffix;
        if (english) {
            prefix = "Version ";
            suffix = " is available.";
        } else {
            prefix = "检测到新版本 ";
            suffix = "。";
        }
        String message = HashMix.concat(prefix, version, suffix);
        String notes = versionInfo.notes;
        // Notes are added only when non-empty; an empty notes string leaves message as built.
        if (notes.length() > 0) {
            message = org.bouncycastle.jcajce.provider.digest.a_2.d(message, "\n", notes);
        }
        // The must-update sentence is used only when force is true; otherwise the dialog shows
        // message as it stands.
        String fullMessage = force
                ? org.bouncycastle.jcajce.provider.digest.a_2.c(message,
                english ? "\nPlease update to keep using the app." : "\n请更新后继续使用。") : message;
        // The same DeferredAction serves as the Update action in both dialog forms, so force
        // reaches it as well as choosing the dialog type.
        DeferredAction updateAction = new DeferredAction(activity, sharedPreferences, versionInfo, force);
        String updateLabel = "去更新";
        // A forced update offers a single Update button. Otherwise "Later" runs a separate action
        // with the same preferences and version info (ActionTarget 4: remember the skipped version).
        if (force) {
            UiKit.showAlert(activity, title, fullMessage, english ? "Update" : updateLabel, updateAction);
        } else {
            UiKit.showConfirm(activity, title, fullMessage, english ? "Later" : "稍后", english ? "Update" : "去更新", false, false,
                    new ActionTarget(4, sharedPreferences, versionInfo), updateAction, 64);
        }
    }
}
