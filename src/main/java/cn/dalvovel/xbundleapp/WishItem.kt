package cn.dalvovel.xbundleapp

/** One wish the user sent (WishApi.parseWishes): the feedback it came from and its progress. */
data class WishItem(
    @JvmField val feedbackId: String,
    @JvmField val createdAt: Long,
    @JvmField val said: String,
    @JvmField val id: String,
    @JvmField val title: String,
    @JvmField val status: String,
    @JvmField val done: String?,
    @JvmField val reason: String?,
    @JvmField val updatedAt: Long,
    @JvmField val results: List<WishResult>,
) {
    /** The newest time known for this wish: its last update, else when it was sent. */
    fun latestAt(): Long = maxOf(updatedAt, createdAt)
}

/** A widget offered as the answer to a wish. */
data class WishResult(
    @JvmField val bundleId: String,
    @JvmField val widgetId: String,
    @JvmField val title: String,
    @JvmField val subtitle: String,
    @JvmField val community: Boolean,
    @JvmField val tool: String,
    @JvmField val logo: String,
    @JvmField val layout: Int,
)
