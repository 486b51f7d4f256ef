package cn.dalvovel.xbundleapp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 解码在后台线程，回主线程贴到 logoView。
suspend fun InstallActivity.loadLogoCoroutine(payload: ByteArray?) {
    val bmp = withContext(Dispatchers.IO) {
        BundleLoader.logoExtractor(payload)
    }
    // A null bitmap leaves hasLogo and the view untouched.
    if (bmp != null) {
        hasLogo = true
        logoView.setImageBitmap(bmp)
    }
}
