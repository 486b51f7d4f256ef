package formconfig.codec

import kotlinx.serialization.json.Json

/**
 * The one Json instance that the form library decodes component configs and props with. A props
 * object carries the keys of every component kind, and numbers in it are read into String fields,
 * so unknown keys are skipped and unquoted values are accepted.
 */
object JsonCodec {
    @JvmField
    val json: Json = Json {
        ignoreUnknownKeys = true
        isLenient = true
    }
}
