package app.zoom

import app.contentref.ContentRefResolver
import app.contentref.FormContentRefResolveContext
import app.contentref.FormDynamicOptions
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The bytes an image content ref (file, base64 or http) names, resolved with the options' content
 * ref context, or one made of their base folder and network timeout. BitmapLoader runs it in
 * runBlocking; completion is unused.
 */
class FetchImageBytes(
    val data: String,
    val options: FormDynamicOptions,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> ByteArray {
    override suspend fun invoke(scope: CoroutineScope): ByteArray {
        val context = options.contentRefContext
            ?: FormContentRefResolveContext(options.baseDir, options.networkTimeoutMs, null, null, null, null)
        return ContentRefResolver.resolveContent(data, context)
    }
}
