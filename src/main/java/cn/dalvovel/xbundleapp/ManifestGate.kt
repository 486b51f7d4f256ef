package cn.dalvovel.xbundleapp

/** Whether an installed bundle's manifest can run on this app: it exists and needs no newer engine. */
object ManifestGate {
    /** The engine version the app implements (sent as x-engine 4.0.0). */
    const val ENGINE = 4

    fun allows(manifest: Map<String, Any?>?): Boolean {
        if (manifest == null) return false
        val minEngine = WidgetHelpers.toInt(manifest["minEngine"])
        return minEngine <= ENGINE
    }
}
