package cn.dalvovel.xbundleapp

import app.action.ActionContext
import com.google.gson.Gson

/** What ActionDispatcher's handlers read about the bundle an action flow runs for. */
internal object BundleSupport {
    /**
     * The bundle of the flow's source: a bundle flow's DataBundleSource, or the page (XPage,
     * ActivityHost) it runs on; null for a flow with neither.
     */
    fun bundleIdOf(ctx: ActionContext): String? = when (val source = ctx.source ?: ctx.pageRuntime?.invoke()) {
        is DataBundleSource -> source.bundleId
        is HostContext -> source.getSettings().bundleId
        else -> null
    }

    /**
     * Values a form hands back as text: each one that reads as JSON (a number, true/false, a list,
     * an object, a quoted string) becomes that value, any other text stays as it is.
     */
    fun decodeValues(values: Map<String, String?>): Map<String, Any?> {
        val gson = Gson()
        val decoded = LinkedHashMap<String, Any?>()
        for ((key, text) in values) {
            decoded[key] = if (text == null) null else runCatching { gson.fromJson(text, Any::class.java) }.getOrNull() ?: text
        }
        return decoded
    }
}
