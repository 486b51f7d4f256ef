package cn.dalvovel.xbundleapp

suspend fun runAndFlush(store: XPage, key: Any?, guardName: Map<*, *>?, holder: NodeMenuView) {
    store.runActions(key, guardName, emptyMap<Any?, Any?>())
    // The flush runs only after runActions returns; if it throws, the flush is skipped.
    holder.gestureView.flush()
}
