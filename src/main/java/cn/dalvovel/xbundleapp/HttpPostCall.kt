/*
 * Sends a UTF-8 form-encoded POST with 15-second connect and read timeouts and returns the status
 * code with the decoded response body.
 */
package cn.dalvovel.xbundleapp

import java.net.HttpURLConnection
import java.net.URL

/** 以表单编码发送 POST，返回 (状态码, 响应体)。 */
fun httpPost(urlString: String, formBody: String): Pair<Int, String> {
    val url = URL(urlString)
    val conn = url.openConnection() as HttpURLConnection
    try {
        conn.requestMethod  = "POST"
        conn.doOutput       = true
        conn.connectTimeout = 15_000
        conn.readTimeout    = 15_000
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        conn.setRequestProperty("Accept", "application/json")
        conn.outputStream.use { it.write(formBody.toByteArray(Charsets.UTF_8)) }
        val code = conn.responseCode
        // Non-2xx responses read the error stream, and a null error stream yields an empty body;
        // the connection is disconnected in every case, including on exceptions.
        val body = (if (code in 200..299) conn.inputStream else conn.errorStream)
            ?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
        return code to body
    } finally {
        conn.disconnect()
    }
}
