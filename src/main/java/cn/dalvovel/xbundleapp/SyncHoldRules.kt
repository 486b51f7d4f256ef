package cn.dalvovel.xbundleapp

/**
 * How the held list (pulled records the handler couldn't apply yet) is explained: each hold cause
 * collapses into a reason, and the list as a whole into one summary mode that picks the page's
 * description ("sync.heldDesc.<mode>").
 */
object SyncHoldRules {
    /** Record types whose "unavailable" hold means their source (store or share) can't be had. */
    @JvmField val sourceUnavailableNames: Set<String> = setOf("bundle")

    /** The summary of a held list: [mode] and how many records it covers. */
    class Summary(@JvmField val mode: String, @JvmField val count: Int)

    /** The reason a (cause, record type) hold shows under, as SyncStatusRenderer's rows name it. */
    @JvmStatic
    fun reasonOf(cause: String, name: String): String = when (cause) {
        "editing", "pendingBundle", "retry" -> cause
        "clientTooOld", "tooNew" -> "update"
        "unavailable" -> if (name in sourceUnavailableNames) "sourceUnavailable" else "unavailable"
        else -> "unavailable"
    }

    /**
     * One reason for all holds gives that reason as the mode; different reasons give "mixed", or
     * "mixedUpdate" when some of them need an app update.
     */
    @JvmStatic
    fun summarize(held: List<Pair<String, String>>): Summary {
        val reasons = held.map { (cause, name) -> reasonOf(cause, name) }.toSet()
        val mode = when {
            reasons.size == 1 -> reasons.first()
            "update" in reasons -> "mixedUpdate"
            else -> "mixed"
        }
        return Summary(mode, held.size)
    }
}
