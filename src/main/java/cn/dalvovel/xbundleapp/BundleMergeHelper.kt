package cn.dalvovel.xbundleapp

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

/** Checks used when a bundle record is merged during sync (SwitchLambda kind 16). */
object BundleMergeHelper {
    /**
     * True when the record under [key] is a live bundle record ("bundle:<id>") of a bundle
     * installed from the server (origin "downloaded"), whose version can be compared with the
     * other side's.
     */
    @JvmStatic fun isDownloadedBundle(envelope: SyncEnvelope, key: String): Boolean {
        if (envelope.deleted || (envelope.type != "bundle" && !key.startsWith("bundle:"))) return false
        val origin = (envelope.body as? JsonObject)?.get("origin") as? JsonPrimitive
        return origin != null && origin.isString && origin.asString == "downloaded"
    }

    /** The element as a number, or null when it is missing or not a JSON number. */
    @JvmStatic fun asDouble(element: JsonElement?): Double? {
        val primitive = element as? JsonPrimitive ?: return null
        return if (primitive.isNumber) primitive.asDouble else null
    }
}
