@file:JvmName("ImageFormats")

package app.images

/**
 * True when inline image data can't be decoded by BitmapFactory and must go through the host's
 * image resolver: SVG, told by its mime type or by an XML/SVG start of the bytes.
 */
fun requiresExternalDecode(mimeType: String?, bytes: ByteArray): Boolean {
    if (mimeType != null && mimeType.lowercase().startsWith("image/svg")) return true
    val head = String(bytes, 0, minOf(bytes.size, 256), Charsets.UTF_8).trimStart().lowercase()
    return head.startsWith("<svg") || (head.startsWith("<?xml") && head.contains("<svg"))
}
