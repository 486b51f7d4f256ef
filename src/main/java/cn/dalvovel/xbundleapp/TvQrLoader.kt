package cn.dalvovel.xbundleapp

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URLEncoder

class TvQrLoader(
    private val statusView: TextView,
    private val activity: TvActivity,
    private val context: Context,
    private val qrView: ImageView,
    @Suppress("UNUSED_PARAMETER") completion: Any? = null,
) : suspend (CoroutineScope) -> Unit {
    /** TvActivity launches the loader as a coroutine body. */
    override suspend fun invoke(scope: CoroutineScope) = load()

    suspend fun load() {
        // A null identity shows the offline message and skips the QR.
        val tvId = withContext(Dispatchers.IO, TvIdentityRegistrar(context)) ?: return statusView.setText(StringResources.get(activity, "tv.qr.offline"))
        val deviceName = WidgetHelpers.getDeviceName(context)
        // Base64url output needs no escaping in the link.
        val key = CryptoUtil.base64UrlEncode(tvId.pollKey)
        // URLEncoder turns spaces into '+', the link expects %20
        val namePart = deviceName.takeIf { s -> !s.isBlank() }?.let { s ->
            "&n=" + URLEncoder.encode(s.take(40), "UTF-8").replace("+", "%20")
        } ?: ""
        // Values after '#' stay out of the HTTP request.
        val payload = "https://links.demolink.example/tv#t=${tvId.tvId}&k=$key$namePart"
        WidgetHelpers.createQrCode(activity.dp(192), payload)?.let { qrImage ->
            qrView.setImageBitmap(qrImage)
            // Status clears only when a QR image was made.
            statusView.setText("")
        }
    }
}
