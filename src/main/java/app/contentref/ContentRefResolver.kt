/*
 * Turns a content string into bytes. If BaseDecoder.parseImageSource finds no reference, the
 * string's own UTF-8 bytes are returned. Otherwise, HTTP and HTTPS references are downloaded, file
 * references are read from under the context's base directory, and base64 references are decoded.
 * The context's fetchBytes or readBytes hook is tried first, and the built-in GET or file read
 * runs when the hook is absent or returns null.
 */
package app.contentref

import android.util.Base64
import app.support.BaseDecoder
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.regex.Pattern

internal object ContentRefResolver {
  suspend fun resolveContent(content: String, context: FormContentRefResolveContext): ByteArray {
    val ref = BaseDecoder.parseImageSource(content) ?: return content.toByteArray(Charsets.UTF_8)
    return when (ref) {
      is HttpRef -> (context.fetchBytes as (suspend (URL) -> ByteArray?)?)?.invoke(ref.url) ?: fetchBytes(ref.url, context.networkTimeoutMs)
      is HttpsRef -> (context.fetchBytes as (suspend (URL) -> ByteArray?)?)?.invoke(ref.url) ?: fetchBytes(ref.url, context.networkTimeoutMs)
      is FileRef -> {
        val relativePath = ref.path.trim()
        require(relativePath.isNotEmpty()) { "invalid file path: ${ref.path}" }
        require(!relativePath.startsWith("/")) { "absolute file path is not allowed: $relativePath" }

        val baseDir = context.baseDir?.canonicalFile
          ?: throw IllegalArgumentException("content ref baseDir is required for @file://")
        // When baseDir names a file, its parent directory becomes the root. Canonical paths
        // resolve ".." so the check below compares real locations: with root /data/forms, the path
        // "../x" becomes /data/x and is rejected.
        val baseDirRoot = if (baseDir.isDirectory) baseDir else (baseDir.parentFile?.canonicalFile ?: baseDir)
        val targetFile = File(baseDirRoot, relativePath).canonicalFile

        // The appended "/" stops a sibling such as /data/forms2 from passing as a child of
        // /data/forms.
        val baseDirPath = baseDirRoot.path.trimEnd('/')
        require(targetFile.path == baseDirRoot.path || targetFile.path.startsWith("$baseDirPath/")) {
          "content ref path escapes baseDir: $relativePath"
        }

        (context.readBytes as (suspend (File) -> ByteArray?)?)?.invoke(targetFile) ?: targetFile.readBytes()
      }
      is Base64Ref -> {
        val compact = Pattern.compile("\\s").matcher(ref.payload).replaceAll("")
        // Try the standard, no-wrap, URL-safe and URL-safe no-wrap variants in turn
        val decoded = if (compact.isEmpty()) {
          // A payload that is empty after removing whitespace gives an empty array, not an error.
          ByteArray(0)
        } else {
          runCatching { Base64.decode(compact, Base64.DEFAULT) }.getOrNull()
            ?: runCatching { Base64.decode(compact, Base64.NO_WRAP) }.getOrNull()
            ?: runCatching { Base64.decode(compact, Base64.URL_SAFE) }.getOrNull()
            ?: runCatching { Base64.decode(compact, Base64.URL_SAFE or Base64.NO_WRAP) }.getOrNull()
        }
        // The result is null only when all four variants threw.
        decoded
          ?: throw IllegalArgumentException("invalid base64 content ref: $content")
      }
      else -> throw NoWhenBranchMatchedException()
    }
  }

  private fun fetchBytes(url: URL, timeoutMs: Int?): ByteArray {
    val connection = url.openConnection() as? HttpURLConnection
      ?: throw IllegalArgumentException("unsupported url: $url")
    // A null, zero or negative timeout leaves the connection's default timeouts.
    timeoutMs?.takeIf { it > 0 }?.let {
      connection.connectTimeout = it
      connection.readTimeout = it
    }
    connection.requestMethod = "GET"
    connection.instanceFollowRedirects = true
    return try {
      val code = connection.responseCode
      // Any non-2xx status fails before the body is read, and the finally block still disconnects.
      if (code !in 200..299) {
        throw IllegalArgumentException("content ref GET failed ($code): $url")
      }
      connection.inputStream.use { it.readBytes() }
    } finally {
      connection.disconnect()
    }
  }
}
