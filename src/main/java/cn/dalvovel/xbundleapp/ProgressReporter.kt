package cn.dalvovel.xbundleapp

/** Told how many of the bundles a received board needs are done, each time one finishes. */
internal fun interface ProgressReporter {
    fun report(done: Int, total: Int)
}
