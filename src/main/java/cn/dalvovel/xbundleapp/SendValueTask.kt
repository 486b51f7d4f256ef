package cn.dalvovel.xbundleapp

/** Runs the actions with {"value": value} as input. */
suspend fun sendValueTask(repo: XPage, payload: Any, request: FocusableView, value: String) {
    // The bindings come from the request; the payload is passed through unchanged.
    repo.runActions(payload, request.bindings, mapOf("value" to value))
}
