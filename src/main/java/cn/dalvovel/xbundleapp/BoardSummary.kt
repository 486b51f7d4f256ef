package cn.dalvovel.xbundleapp

/** One dashboard board as it travels in a backup's dashboard.json. */
data class BoardSummary(
    @JvmField val id: String,
    @JvmField val name: String,
    @JvmField val cols: Int,
    @JvmField val items: List<DashItem2>,
    @JvmField val icon: String?,
    @JvmField val layout: String?,
)
