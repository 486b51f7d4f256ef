/*
 * Performs one poll of the server for a box addressed to this TV and acts on the HTTP status code.
 * A 404 clears the stored identity, a 204 does nothing, and other codes are only logged. A 200
 * decrypts and parses the box, then replaces the pairing overlay with a receiving screen. The
 * request runs on the IO dispatcher, and the activity's polling flag is cleared before any branch
 * runs. On success the status line is stored in activity.statusText, and ReceiveDoneTask is
 * launched with the parsed board in the activity's scope.
 */
package cn.dalvovel.xbundleapp

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.widget.LinearLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/** Polls once for a box sent to this TV and, when one arrives, shows the receiving screen. */
class TvPollHandler(
    private val activity: TvActivity,
    private val context: Context,
    private val identity: TvPollId,
    @Suppress("UNUSED_PARAMETER") completion: Any? = null,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        val result = kotlinx.coroutines.withContext(Dispatchers.IO) {
            runCatching {
                // Any exception from the request becomes code -1, which falls through to the
                // logging branch.
                AppHelper.request(AppHelper, "GET", "/tv/${identity.tvId}/box", null, mapOf("x-tv-poll" to identity.poll), 0)
            }.getOrDefault(Pair(-1, null))
        }
        // This runs before the status is checked, so the flag is cleared on every outcome,
        // including the early returns below.
        activity.polling = false
        when (result.first) {
            404 -> { // tv_id unknown
                android.util.Log.i("XBTV", "tv unknown to server, re-register")
                // Removes every saved identity value, and commit writes it before the next step.
                context.getSharedPreferences("xb_tv_identity", Context.MODE_PRIVATE)
                    .edit().clear().commit()
                // This re-registration step runs only when the activity holds no board ids.
                if (activity.boardIds.isEmpty()) TvActivityAction(activity, 2).a()
            }
            204 -> {}
            200 -> {
                val sealed = try {
                    // A body that is not JSON or has no "ct" string ends the poll silently, with
                    // no log line.
                    org.json.JSONObject(result.second).getString("ct")
                } catch (_: Throwable) { null } ?: return
                val b = try {
                    // The TV id bytes are passed as the AES-GCM associated data, so the ciphertext
                    // must have been sealed for this TV id.
                    val plain = CryptoUtil.aesGcmDecrypt(identity.pollKey, CryptoUtil.base64UrlDecode(sealed), CryptoUtil.utf8Bytes(identity.tvId))
                    ThemeSettings.parseBoard(plain.toString(Charsets.UTF_8))
                } catch (_: Throwable) { null }
                if (b == null) {
                    android.util.Log.w("XBTV", "box: undecodable")
                    return
                }
                // Pairing is paused and cancelled before the receiving overlay replaces it.
                activity.paused = true
                activity.pairing?.cancel(null)
                activity.pairing = null
                activity.dismissOverlay() // leave pairing, show receiving
                val root = LinearLayout(activity).apply {
                    orientation = LinearLayout.VERTICAL
                    gravity = Gravity.CENTER
                    background = ViewUtils.applyLayoutPadding(
                        this, activity.dp(32), activity.dp(28), activity.dp(32), activity.dp(28),
                    ).apply {
                        cornerRadius = activity.dp(20).toFloat()
                        setColor(Color.parseColor(
                            if (activity.isDarkTheme()) "#20232A" else "#FFFFFF"))
                    }
                }
                root.addView(TvActivity.createTextView(activity,
                    StringResources.text(activity, "tv.recv.title")
                        .replace("{name}", b.name.ifEmpty { StringResources.text(activity, "board.defaultName") }),
                    22f, true, false, 0,
                ))
                val status = TvActivity.createTextView(activity, "", 16f, false, true, 0)
                    .apply { setPadding(0, activity.dp(10), 0, 0) }
                activity.statusText = status
                root.addView(status)
                activity.showOverlay(root, Gravity.CENTER)
                val appContext = activity.applicationContext
                activity.scope.launch {
                    ReceiveDoneTask(appContext, b, activity).run()
                }
            }
            else -> android.util.Log.w("XBTV", "box: poll failed code=${result.first}")
        }
    }
}
