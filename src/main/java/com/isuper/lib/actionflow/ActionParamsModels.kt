package com.isuper.lib.actionflow

import app.action.ActionParams

// Params of the built-in action-flow actions. Each action's params are decoded by Gson from the
// step's resolved props, so every field is a nullable var named as the JSON key.

/** resultFilter: the result keys to keep; the others are removed. */
class ResultFilterActionParams : ActionParams {
    var keys: List<String> = emptyList()
}

/** credential.state: the credential id whose state is asked. */
class CredentialActionParams : ActionParams {
    var id: Any? = null
}

/** Actions that take no params. */
class EmptyParams : ActionParams

/** error: the message reported to the flow. */
class ErrorActionParams : ActionParams {
    var errorMsg: String? = null
}

/** toast: message and style (info, success, warning, error). */
class ToastActionParams : ActionParams {
    var message: Any? = null
    var style: Any? = null
}

/** showLoading: an optional progress percent; without it the loader is indeterminate. */
class ShowLoadingActionParams : ActionParams {
    var progress: Any? = null
}

/** hideLoading: the delay in ms, and an optional closing status (success, warning, error) with its message. */
class HideLoadingActionParams : ActionParams {
    var delay: Any? = null
    var status: Any? = null
    var message: String? = null
}

/** sleep: the pause in ms. */
class SleepActionParams : ActionParams {
    var timestamp: Any? = null
}

/** clearCookie: the host pattern whose cookies are cleared. */
class ClearCookieActionParams : ActionParams {
    var pattern: String? = null
}

/** The X-param data actions (read, write, update, delete, check): key, value and the default returned for a missing key. */
class DataActionParams : ActionParams {
    var key: String? = null
    var value: Any? = null
    var default: Any? = null
}

/** log: the text printed. */
class LogActionParams : ActionParams {
    var log: String? = null
}

/**
 * getData / calc: what parser.DimensionUtils.evaluate reads: the data and the selector over it
 * (getData: a path such as "a.b[0]"; calc: an expression such as "sum::(1, 2)").
 */
class SelectorParseParams : ActionParams {
    var data: Any? = null
    var selector: String? = null
}

/**
 * request: url, method, query params, headers and body (or multipart formData), timeout, the
 * credential to inject, and how the response is read (formatType: string, json, xml, base64, csv,
 * tsv; columns picks csv/tsv columns).
 */
class RequestActionParams : ActionParams {
    var url: String? = null
    var method: String? = null
    var queryParams: Map<String, Any?>? = null
    var header: Map<String, String>? = null
    var body: String? = null
    var formData: List<MultipartItemModel?>? = null
    var timeout: Any? = null
    var credential: Any? = null
    var formatType: String? = null
    var columns: Any? = null
}

/** One part of a multipart request body. */
class MultipartItemModel {
    var name: String? = null
    var data: String? = null
    var fileName: String? = null
    var contentType: String? = null
}
