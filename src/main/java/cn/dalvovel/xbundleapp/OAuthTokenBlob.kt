package cn.dalvovel.xbundleapp

import com.google.gson.Gson

// OAuth access/refresh token pair, serialized to JSON with Gson.
data class OAuthTokenBlob(
    val access: String?,
    val refresh: String?,
    val exp: Double, // epoch seconds
) {
    /**
     * With default settings Gson leaves a null access or refresh field out of the JSON.
     */
    fun encode(): String = Gson().toJson(this)

    // True when an expiry is set and it is less than 60s away.
    fun needsRefresh(now: Double = System.currentTimeMillis() / 1000.0): Boolean =
        exp > 0 && exp - now < 60

    companion object
}
