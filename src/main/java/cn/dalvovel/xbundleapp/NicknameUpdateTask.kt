/*
 * A runnable with two modes, fixed by which constructor is used. The constructor taking a token
 * posts a nickname change to the auth/me endpoint and reports a NicknameResult through the
 * ResultRelay. The constructor taking views refreshes the account panel and starts an authorized
 * action. Both constructors store their arguments in the same five untyped slots, and invoke
 * branches on mode, so each slot's order must match the casts in submitNickname and
 * showIdentities.
 */
package cn.dalvovel.xbundleapp

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import app.form.LambdaDispatch
import org.json.JSONObject

import java.net.HttpURLConnection
import java.net.URL

// mode 0: 提交昵称; mode 1: 刷新身份列表
class NicknameUpdateTask : () -> Unit {
    private val mode: Int
    private val activity: Activity
    private val allowReauth: Boolean
    /**
     * Mode 0 fills these slots with rawNickname, nickname, token, retry callback and ResultRelay.
     * Mode 1 fills them with content, progress, error, identitiesList and ReportTask.
     */
    private val primary: Any?
    private val secondary: Any?
    private val tertiary: Any?
    private val callback: Any?
    private val resultSink: Any?

    constructor(activity: Activity, content: LinearLayout, error: TextView, identitiesList: TextView, dispatchSet: ReportTask, progress: ProgressRingView, allowReauth: Boolean) {
        this.mode = 1
        this.activity = activity
        this.allowReauth = allowReauth
        this.primary = content
        this.secondary = progress
        this.tertiary = error
        this.callback = identitiesList
        this.resultSink = dispatchSet
    }

    constructor(allowReauth: Boolean, activity: Activity, rawNickname: String, callback: (Any?) -> Any?, onResult: relay.ResultRelay, nickname: String, token: String) {
        this.mode = 0
        this.activity = activity
        this.allowReauth = allowReauth
        this.primary = rawNickname
        this.secondary = nickname
        this.tertiary = token
        this.callback = callback
        this.resultSink = onResult
    }

    override fun invoke() {
        if (mode == 0) submitNickname() else showIdentities()
    }

    private fun submitNickname() {
        val rawNickname = this.primary as String
        val nickname = this.secondary as String
        val token = this.tertiary as String
        val retryCallback = this.callback as (Any?) -> Any?
        val onResult = this.resultSink as relay.ResultRelay
        var conn: HttpURLConnection? = null
        // Any exception, such as a connect timeout after 5 s or a read timeout after 8 s,
        // disconnects and delivers FAILED.
        try {
            conn = URL("${BundleUpdater.getBaseUrl()}/auth/me").openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.connectTimeout = 5000
            conn.readTimeout = 8000
            conn.doOutput = true
            conn.setRequestProperty("content-type", "application/json")
            conn.setRequestProperty("authorization", "Bearer $token")
            val body = JSONObject()
            // An empty nickname is sent as JSON null rather than an empty string, and it also
            // clears the cached name after a 200.
            if (nickname.isEmpty()) body.put("nickname", JSONObject.NULL) else body.put("nickname", nickname)
            conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            val code = conn.responseCode
            // ensureValidSession is only called on a 401 with reauth allowed. If it succeeds, the
            // update is handed to updateDisplayName with the raw nickname and false, and no result
            // is delivered here.
            if (code == 401 && allowReauth && AuthSession.ensureValidSession(activity)) {
                conn.disconnect(); AuthSession.updateDisplayName(activity, rawNickname, false, retryCallback); return
            }
            if (code == 400) {
                // Any failure reading or parsing the error body yields "", which maps to FAILED.
                // For example, {"error":"invalid_nickname"} gives TOO_LONG.
                val err = try { conn.errorStream?.bufferedReader()?.readText()?.let { JSONObject(it).optString("error") } ?: "" } catch (_: Throwable) { "" }
                conn.disconnect()
                val r = if (err == "invalid_nickname") NicknameResult.TOO_LONG else NicknameResult.FAILED
                run { onResult.deliver(r) }
                return
            }
            conn.disconnect()
            // Every status other than 200, 400 or a handled 401 ends as FAILED.
            if (code != 200) { run { onResult.deliver(NicknameResult.FAILED) }; return }
            val s = AuthSession.authState
            // A null authState stays null; otherwise it is replaced by a copy carrying the new
            // name.
            AuthSession.authState = s?.let { User.copy(it, if (nickname.isEmpty()) null else nickname, null, 256) }
            run { onResult.deliver(NicknameResult.OK) }
        } catch (_: Exception) { conn?.disconnect(); run { onResult.deliver(NicknameResult.FAILED) } }
    }

    private fun showIdentities() {
        val content = this.primary as LinearLayout
        val progress = this.secondary as ProgressRingView
        val error = this.tertiary as TextView
        val identitiesList = this.callback as TextView
        val dispatchSet = this.resultSink as ReportTask
        // The panel is updated first, then runAuthorizedAction starts with a DeleteResultHandler
        // that holds the same views and flag.
        AccountPanel.updateViews(content, progress, error, activity, allowReauth, identitiesList, true)
        AuthSession.runAuthorizedAction(
            activity,
            true,
            DeleteResultHandler(activity, content, error, identitiesList, dispatchSet, progress, allowReauth)
        )
    }
}
