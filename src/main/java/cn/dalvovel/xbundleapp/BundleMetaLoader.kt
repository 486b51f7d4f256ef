package cn.dalvovel.xbundleapp

/**
 * Reads a bundle's store meta (GET /bundle/<id>/meta) for the install sheet, off the main thread.
 * Returns ("ok", body), ("notFound", null) for 404, ("regionBlocked", null) for 451 and
 * ("network", null) for any other answer or failure. For a bundle the user authored
 * (reportMissing), whether the store copy is theirs is read into activity.mine first.
 */
class BundleMetaLoader(private val activity: InstallActivity, private val toolName: String, private val reportMissing: Boolean) {
    operator fun invoke(): Pair<String, String?> {
        if (reportMissing) activity.mine = BundleInstaller.fetchMine(activity, toolName)
        val (code, body) = try {
            InstallActivity.fetchText("${BundleUpdater.getBaseUrl()}/bundle/$toolName/meta")
        } catch (e: Exception) {
            return "network" to null
        }
        return when {
            code == 200 && body != null -> "ok" to body
            code == 404 -> "notFound" to null
            code == 451 -> "regionBlocked" to null
            else -> "network" to null
        }
    }
}
