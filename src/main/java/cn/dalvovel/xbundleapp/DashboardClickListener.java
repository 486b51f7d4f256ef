/*
 * Handles clicks from dashboard views on MainActivity, with the action picked by the integer kind
 * fixed at construction. Kinds 0 and 2 hide the hint. Kind 1 asks to confirm deletion of the
 * selected non-system sources, and kind 3 opens the sync scan screen for a result. Kind 4 starts a
 * source update, either straight to review or after a confirmation dialog. Kind 5 toggles the
 * sources tab between grid and banner, and any other value opens the market URL through
 * HomeNavigator. The listener keeps no state beyond the activity and kind.
 */
package cn.dalvovel.xbundleapp;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import app.ui.ActionTarget;

public final class DashboardClickListener implements View.OnClickListener {
   public final MainActivity activity;
   /**
    * Selects the branch in onClick; values outside 0 to 5 fall through to the market action.
    */
   public final int kind;

   public DashboardClickListener(MainActivity mainActivity, int i) {
      this.kind = i;
      this.activity = mainActivity;
   }

   @Override // android.view.View.OnClickListener
   public final void onClick(View view) {
      switch (this.kind) {
         case 0:
            if (MainActivity.watchActive) {
            }
            this.activity.hideHint();
            break;
         case 1:
            MainActivity mainActivity = this.activity;
            HashSet<String> hashSet = mainActivity.selectedIds;
            // With no selected ids the click does nothing.
            if (!hashSet.isEmpty()) {
               ArrayList arrayList = new ArrayList();
               Iterator<String> it = hashSet.iterator();
               while (true) {
                  boolean hasNext = it.hasNext();
                  com.google.gson.Gson gson = BundleRepo.gson;
                  if (!hasNext) {
                     break;
                  }
                  String next = it.next();
                  // System bundles are filtered out, so if every selected id is a system bundle no
                  // dialog appears.
                  if (!BundleRepo.isSystemBundle(next)) {
                     arrayList.add(next);
                  }
               }
               if (!arrayList.isEmpty()) {
                  Handler mainHandler = Dialogs.mainHandler;
                  String title = StringResources.getString(mainActivity, "sources.delete");
                  // The plural form is chosen by the count and formatted with that same count,
                  // e.g. three deletable ids pick the plural wording with 3 substituted.
                  String message = String.format(StringResources.getQuantityString(arrayList.size(), mainActivity, "edit.deleteSourcesConfirm"),
                          Arrays.copyOf(new Object[]{Integer.valueOf(arrayList.size())}, 1));
                  SyncState syncState = SyncState.INSTANCE;
                  // When sync is enabled the uninstall note is added on a new line after the
                  // message, otherwise an empty suffix is used; confirming passes the filtered
                  // list to ActionTarget kind 17.
                  Dialogs.showConfirm(mainActivity, title,
                          org.bouncycastle.jcajce.provider.digest.a_2.c(message,
                                  SyncState.isEnabled() ? "\n".concat(StringResources.getString(mainActivity, "sync.uninstallNote")) : ""),
                          StringResources.getString(mainActivity, "common.cancel"),
                          StringResources.getString(mainActivity, "common.delete"), true, false, null, false, null, null,
                          new ActionTarget(17, arrayList, mainActivity), 1984);
               }
            }
            break;
         case 2:
            if (MainActivity.watchActive) {
            }
            this.activity.hideHint();
            break;
         case 3:
            if (MainActivity.watchActive) {
            }
            MainActivity mainActivity2 = this.activity;
            // The result returns under the activity's requestEditor request code, with the unified
            // extra set to true.
            mainActivity2.startActivityForResult(new Intent(mainActivity2, SyncScanActivity.class).putExtra("unified", true), mainActivity2.requestEditor);
            break;
         case 4:
            if (MainActivity.watchActive) {
            }
            ActiveIdTracker tracker = ActiveIdTracker.INSTANCE;
            // The update flow runs only while versionA is zero or below and the pending store
            // holds at least one id.
            if (ActiveIdTracker.versionA <= 0) {
               int total = PendingIdStore.INSTANCE.allIds().size();
               if (total > 0) {
                  MainActivity mainActivity3 = this.activity;
                  int size = mainActivity3.selectedBundleIds().size();
                  // When the selection covers at least every pending id, the first selected id
                  // opens for review without a dialog, e.g. 3 pending and 3 selected skip
                  // confirmation.
                  if (size > 0 && size >= total) {
                     List<String> listSelectedBundleIds = mainActivity3.selectedBundleIds();
                     String str = (String) y4.k_2.n0(listSelectedBundleIds);
                     // If the lookup yields null, nothing is opened.
                     if (str != null) {
                        mainActivity3.openInstallForReview(1, listSelectedBundleIds.size(), str);
                     }
                  } else {
                     // A partial selection, e.g. 5 pending and 2 selected, gets the mixed message
                     // with both counts; with nothing selected the plural update-all message gets
                     // the total alone, and the confirm label follows the same split.
                     String str2 = size > 0
                             ? String.format(StringResources.getString(mainActivity3, "sources.updateMixedConfirm"),
                             Arrays.copyOf(new Object[]{Integer.valueOf(total), Integer.valueOf(size)}, 2))
                             : String.format(StringResources.getQuantityString(total, mainActivity3, "sources.updateAllConfirm"),
                             Arrays.copyOf(new Object[]{Integer.valueOf(total)}, 1));
                     Handler mainHandler2 = Dialogs.mainHandler;
                     Dialogs.showConfirm(mainActivity3, null, str2, StringResources.getString(mainActivity3, "common.cancel"),
                             StringResources.getString(mainActivity3, size > 0 ? "sources.updateStart" : "sources.updateAll"), false, false,
                             null, false, null, null, new MainActivityAction2(mainActivity3, 17), 1984);
                  }
               }
            }
            break;
         case 5:
            if (MainActivity.watchActive) {
            }
            MainActivity mainActivity4 = this.activity;
            // Any stored mode other than grid switches to grid, so only grid turns into banner.
            String str3 = mainActivity4.readSourceMode().equals("grid") ? "banner" : "grid";
            // apply writes to disk in the background but updates the in-memory preferences at
            // once, so the rebuild below already reads the new mode.
            mainActivity4.getSharedPreferences("xb_dash", 0).edit().putString("src_mode", str3).apply();
            mainActivity4.buildSourcesTab();
            break;
         default:
            if (MainActivity.watchActive) {
            }
            com.google.gson.Gson gson2 = HomeNavigator.jsonParser;
            HomeNavigator.handleUrl(this.activity, "numable://market", null);
            break;
      }
   }
}
