/*
 * Routes clicks on a backup/restore screen to BackupRestoreActivity, with one listener class
 * serving several buttons chosen by kind. Kinds 0 and 1 close the card unless an import is being
 * applied. Any other kind reads the primary button's tag and either closes the card, jumps to the
 * dashboard or starts the restore. In an unlocked replace mode, the restore first asks for
 * confirmation.
 */
package cn.dalvovel.xbundleapp;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.Arrays;

public final class BackupRestoreClickListener implements View.OnClickListener {
   /**
    * Chooses the click behaviour: 0 and 1 dismiss the card, and any other value acts as the
    * primary button.
    */
   public final int kind;
   public final BackupRestoreActivity activity;

   public BackupRestoreClickListener(BackupRestoreActivity activity, int kind) {
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public final void onClick(View v) {
      BackupRestoreActivity step = this.activity;
      switch(this.kind) {
      case 0:
         // While state is APPLYING, dismissal is ignored, so the card cannot be closed mid-apply.
         if (step.state != ImportStep.APPLYING) {
            step.dismissCard();
         }
         break;
      case 1:
         if (step.state != ImportStep.APPLYING) {
            step.dismissCard();
         }
         break;
      default:
         View button = step.primaryButton;
         // primaryButton must be set before a click of this kind arrives; if it is null, its name
         // is reported and the click ends in a thrown exception.
         if (button == null) {
            M4.j_2.h("primaryBtn");
            throw null;
         }

         Object tag = button.getTag();
         if (M4.j_2.a(tag, "close")) {
            step.dismissCard();
         } else if (M4.j_2.a(tag, "dashboard")) {
            // Opens the dashboard in MainActivity through a deep-link URI, then finishes this
            // screen with no transition animation.
            step.startActivity(new Intent(step, MainActivity.class).setData(Uri.parse("numable://app/dashboard")).addFlags(603979776));
            step.finish();
            step.overridePendingTransition(0, 0);
         } else if (M4.j_2.a(tag, "start")) {
            // Only an unlocked replace mode needs confirmation; any other case starts the apply at
            // once.
            if (step.replaceMode && !step.modeLocked) {
               String note;
               if (SyncManager.isLinked()) {
                  int count = SyncManager.getSyncStatus().peerCount;
                  // A peerCount below 1 is raised to 1 for both the plural choice and the
                  // formatted number, so a count of 0 yields the singular note showing 1.
                  String format = StringResources.getPlural(count < 1 ? 1 : count, step, "sync.restoreReplaceNote");
                  int gen = count;
                  note = "\n".concat(String.format(format, Arrays.copyOf(new Object[]{Integer.valueOf(gen < 1 ? 1 : gen)}, 1)));
               } else {
                  note = "";
               }

               // The message is the replace warning joined with the note, which is empty when sync
               // is not linked; confirming runs BackupRestoreAction with kind 0.
               ExpiryBase.showConfirm(step, StringResources.get(step, "restore.confirmReplaceTitle"), org.bouncycastle.jcajce.provider.digest.a_2.c(StringResources.get(step, "restore.confirmReplaceMsg"), note), null, StringResources.get(step, "restore.confirmReplace"), true, false, null, new BackupRestoreAction(step, 0), 200);
            } else {
               step.startApply();
            }
         }
      }

   }
}
