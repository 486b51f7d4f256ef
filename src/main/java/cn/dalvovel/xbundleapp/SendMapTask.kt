package cn.dalvovel.xbundleapp

/** Runs the actions with a map as input. */
suspend fun sendMapTask(repo: XPage, payload: Any, request: FocusableView, value: Map<String, Any?>) {
    // The map is handed over as is, without a "value" key.
    repo.runActions(payload, request.bindings, value)
}
