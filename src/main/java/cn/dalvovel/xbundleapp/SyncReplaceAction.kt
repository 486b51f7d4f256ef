/*
 * Acts as a sheet-button callback, and kind selects what a tap does. Kind 1 rebuilds the sheet
 * into a choice whose buttons hold new instances of kind 2 and kind 3. Kind 2 starts a backup on a
 * background thread. The remaining kinds dismiss the sheet and apply the sync data.
 */
package cn.dalvovel.xbundleapp

import android.widget.LinearLayout
import tasks.BackupTask

// kind: 0 merge, 1 ask how to replace, 2 back up then replace, 3 replace without backup
class SyncReplaceAction(
    val activity: SyncActivity,
    val sheet: FormViewBuilder,
    val data: ByteArray,
    val kind: Int
) : () -> Unit {

    /**
     * The arguments are in a different order here and kind defaults to 0, which is merge.
     */
    constructor(sheet: FormViewBuilder, activity: SyncActivity, data: ByteArray) : this(activity, sheet, data, 0)

    override fun invoke() {
        when (kind) {
            0 -> {
                sheet.palette.dismiss()
                activity.applySync(data, EngineMode.MERGE)
            }
            1 -> {
                // The existing sheet content is cleared so the question replaces it.
                sheet.rootLayout.removeAllViews()
                sheet.addTitle(StringResources.text(activity, "sync.replaceAskTitle"))
                val msg = StringResources.text(activity, "sync.replaceAskMsg")
                val density = sheet.density
                // Sizes are in dp scaled by density. For example, density 2.0 turns 8 into 16
                // pixels.
                sheet.addLabel((8f * density).toInt(), msg)
                val backupText = StringResources.text(activity, "sync.replaceBackupAndGo")
                val dark = sheet.dark
                val backupButton = activity.makeButton(
                    backupText, dark, true, SyncReplaceAction(activity, sheet, data, 2)
                )
                val params = backupButton.layoutParams as LinearLayout.LayoutParams
                params.topMargin = (18f * density).toInt()
                backupButton.layoutParams = params
                val content = sheet.rootLayout
                content.addView(backupButton)
                // The activity keeps a reference to the backup button.
                activity.backupButton = backupButton
                content.addView(
                    activity.makeButton(
                        StringResources.text(activity, "sync.replaceNoBackup"), dark, false,
                        SyncReplaceAction(activity, sheet, data, 3)
                    )
                )
                content.addView(activity.makeCancelButton(sheet))
            }
            2 -> {
                // The busy flag is set before the thread starts, so a second tap cannot launch
                // another backup.
                if (activity.busy) return
                activity.busy = true
                activity.showProgress(true)
                // For example, "x.nbk" with suffix "s" becomes "x-s.nbk".
                val name = BackupCodec.backupFileName().replace(".nbk", "") + "-" +
                    StringResources.text(activity, "sync.replaceBackupSuffix") + ".nbk"
                Thread(BackupTask(activity, name, sheet, data, 4)).start()
            }
            else -> {
                // Replacing is ignored while busy, so it cannot start during a running backup.
                // This branch also handles any kind other than 0, 1 or 2.
                if (!activity.busy) {
                    sheet.palette.dismiss()
                    activity.applySync(data, EngineMode.REPLACE)
                }
            }
        }
    }
}
