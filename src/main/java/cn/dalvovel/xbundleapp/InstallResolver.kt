package cn.dalvovel.xbundleapp

/** Reads what a synced bundle record asks of this client. */
object InstallResolver {
    /** The engine version a "minEngine" value asks for ("4", "4.1.0"); missing or unreadable reads as 0. */
    @JvmStatic fun minEngineOf(value: String?): Int = value?.trim()?.substringBefore('.')?.toIntOrNull() ?: 0
}
