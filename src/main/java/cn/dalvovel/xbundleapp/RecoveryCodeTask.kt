/*
 * Gives a recovery code to the user from SyncActivity. With kind 0 it copies the code to the
 * clipboard; with any other kind it saves the code as a text file under Downloads. The class is a
 * () -> Unit, so the work runs synchronously in invoke on whichever thread calls it. Each path
 * ends with a success or error toast.
 */
package cn.dalvovel.xbundleapp

import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.PersistableBundle
import android.provider.MediaStore
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RecoveryCodeTask(
    private val activity: SyncActivity,
    private val code: String,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                val clipboard =
                    activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("Numable", code)
                // On Android 13 and later the clip is flagged as sensitive, so the system can hide
                // its content in clipboard previews. Older versions copy it as plain text.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    clip.description.extras = PersistableBundle().apply {
                        putBoolean(ClipDescription.EXTRA_IS_SENSITIVE, true)
                    }
                }
                clipboard.setPrimaryClip(clip)
                ExpiryBase.showToast(activity, StringResources.get(activity, "sync.rcCopied"), MessageLevel.SUCCESS)
            }
            else -> {
                val ctx = activity
                // The timestamp has only minute precision, so two saves in the same minute ask for
                // the same file name.
                val name = "Numable-recovery-code-" +
                        SimpleDateFormat("yyyyMMdd-HHmm", Locale.US).format(Date()) + ".txt"

                val bytes = (code + "\n").toByteArray(Charsets.UTF_8)
                // runCatching swallows any exception from either branch and turns it into null. As
                // a result, ok is either the saved file name or null for any failure.
                val ok = runCatching {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        // Android 9 及以下：公共 Download/Numable/
                        val dir = File(
                            android.os.Environment.getExternalStoragePublicDirectory(
                                android.os.Environment.DIRECTORY_DOWNLOADS,
                            ),
                            "Numable",
                        )
                        // The result of mkdirs is ignored. If the directory can't be created,
                        // writeBytes throws and the save reports failure.
                        dir.mkdirs()
                        File(dir, name).writeBytes(bytes)
                        name
                    } else {
                        // Android 10+：MediaStore Downloads
                        val values = ContentValues().apply {
                            put(MediaStore.Downloads.DISPLAY_NAME, name)
                            put(MediaStore.Downloads.MIME_TYPE, "text/plain")
                            put(
                                MediaStore.Downloads.RELATIVE_PATH,
                                android.os.Environment.DIRECTORY_DOWNLOADS + "/Numable",
                            )
                        }
                        val uri = ctx.contentResolver.insert(
                            MediaStore.Downloads.EXTERNAL_CONTENT_URI, values,
                        )
                        // A null insert URI or a null output stream leaves ok null, so the failure
                        // toast shows even though no exception was thrown.
                        if (uri == null) {
                            null
                        } else {
                            ctx.contentResolver.openOutputStream(uri)?.use { o ->
                                o.write(bytes)
                                name
                            }
                        }
                    }
                }.getOrNull()

                if (ok != null) {
                    ExpiryBase.showToast(activity, String.format(StringResources.get(activity, "sync.rcSavedFile"), ok), MessageLevel.SUCCESS)
                } else {
                    ExpiryBase.showToast(activity, StringResources.get(activity, "sync.rcSaveFailed"), MessageLevel.ERROR)
                }
            }
        }
    }
}
