// Stands in for the word names that SyncClient gives gson's JSON tree: JsonRecord = com.google.gson.JsonObject,
// JsonList = JsonArray, JsonScalar = JsonPrimitive; each member hands on to gson's own.
package json

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

typealias JsonRecord = JsonObject
typealias JsonList = JsonArray
typealias JsonScalar = JsonPrimitive

fun JsonObject.putString(key: String, value: String?) = addProperty(key, value)

/** The number comes first, the key second. */
fun JsonObject.putNumber(value: Number?, key: String) = addProperty(key, value)

fun JsonObject.putBoolean(key: String, value: Boolean?) = addProperty(key, value)

fun JsonObject.put(key: String, value: JsonElement?) = add(key, value)

val JsonObject.members: Map<String, JsonElement> get() = asMap()

fun JsonArray.addString(value: String?) = add(value)

val JsonArray.items: List<JsonElement> get() = asList()

/** The Boolean, Number or String the primitive holds. */
val JsonPrimitive.value: Any
    get() = when {
        isBoolean -> getAsBoolean()
        isNumber -> getAsNumber()
        else -> getAsString()
    }

fun JsonPrimitive.asString(): String = getAsString()

fun JsonPrimitive.asBoolean(): Boolean = getAsBoolean()

fun JsonPrimitive.asLong(): Long = getAsLong()

fun JsonElement.asRecord(): JsonObject = getAsJsonObject()
