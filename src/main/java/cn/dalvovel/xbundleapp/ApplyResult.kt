package cn.dalvovel.xbundleapp

/** What applying a received board left out: the number of its items whose widget could not be resolved. */
internal data class ApplyResult(val failedCount: Int)
