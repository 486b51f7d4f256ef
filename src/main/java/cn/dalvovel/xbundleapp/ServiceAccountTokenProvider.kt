package cn.dalvovel.xbundleapp

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.Strictness
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import formconfig.view.SyncClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import java.io.IOException
import java.io.StringReader
import java.net.URLEncoder
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.PKCS8EncodedKeySpec
import java.util.Base64
import java.util.TreeMap
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.floor

// Service-account JWT minting and token exchange, signed with the stock JCA providers.

/**
 * A failure while obtaining an exchanged token; [retryable] marks transient failures.
 */
internal class CredentialError(val retryable: Boolean, message: String) : Exception(message)

/**
 * Mints and caches access tokens for service-account credentials.
 * Caches are process-wide and kept in memory only.
 */
object ServiceAccountTokenProvider {
    /** Signed JWTs for credentials without a token exchange, keyed by credential id. */
    private val tokenCache = HashMap<String, AccessToken>()
    private val cacheLock = Any()
    private val gson = GsonBuilder().disableHtmlEscaping().create()

    /**
     * Matches `${NAME}` placeholders where NAME is letters, digits or underscores.
     */
    private val placeholderPattern = Regex("\\$\\{[A-Za-z0-9_]+\\}")

    // Exchanged access tokens and in-flight exchanges, keyed by credential id. Concurrent
    // callers for the same credential await the same in-flight exchange; entries are only
    // removed or stored by the caller whose exchange is still the current one.
    val requestCounter = AtomicInteger(0)
    private val resolvedTokens = HashMap<String, AccessToken>()
    private val inFlightFetches = HashMap<String, Deferred<AccessToken>>()
    // Exchanges run on the IO dispatcher under a supervisor job, so one failed exchange
    // does not cancel the others.
    private val fetchScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Returns the cached JWT if it has more than 120 s left, otherwise signs and caches a new one. */
    fun getCachedToken(
        credId: String,
        preset: CredentialPreset,
        fields: Map<String, Any>,
        privateKeyPEM: String,
    ): String {
        val now = System.currentTimeMillis() / 1000.0
        synchronized(cacheLock) {
            val cached = tokenCache[credId]
            // Tokens with 120 s or less left are re-signed, so a token does not expire in flight.
            if (cached != null && cached.expiresIn - now > 120) return cached.token
            val (token, expiry) = buildSignedJwt(preset, fields, privateKeyPEM, now)
            tokenCache[credId] = AccessToken(token, expiry)
            return token
        }
    }

    /** Drop a removed credential's cached tokens and its in-flight exchange entry. */
    @JvmStatic fun evictCredential(credId: String) {
        synchronized(cacheLock) {
            tokenCache.remove(credId)
            resolvedTokens.remove(credId)
            // The running exchange is not cancelled; its result is just dropped by the identity
            // checks in fetchToken.
            inFlightFetches.remove(credId)
        }
    }

    /** Parses a service-account JSON key. Returns null unless the text is a single JSON object
     *  with `type` "service_account" and non-empty `client_email`, `private_key` and
     *  `private_key_id` strings. */
    @JvmStatic fun parseServiceAccount(text: String): SyncClient? {
        val root = try {
            // Strict parse; trailing content after the top-level value is rejected.
            val r = JsonReader(StringReader(text.trim()))
            r.strictness = Strictness.STRICT
            val element = gson.getAdapter(TypeToken.get(JsonElement::class.java))
                .read(r)
            // Anything after the first JSON value, such as a second object, makes the key invalid.
            if (r.peek() != JsonToken.END_DOCUMENT) return null
            element as? JsonObject
        } catch (e: Throwable) {
            null
        }
            ?: return null
        if (getJsonString("type", root) != "service_account") return null
        val clientEmail = getJsonString("client_email", root) ?: return null
        val privateKey = getJsonString("private_key", root) ?: return null
        val keyId = getJsonString("private_key_id", root) ?: return null
        return SyncClient(
            9,
            privateKey,
            mapOf("client_email" to clientEmail, "private_key_id" to keyId),
        )
    }

    /** `${NAME}` filled from fields; a missing field fails the signing. */
    private fun fillPlaceholder(fields: Map<String, Any>, placeholder: String): String {
        val field = placeholder.drop(2).dropLast(1)
        return fields[field]?.toString() ?: throw A3.r_2("template field '$field' missing")
    }

    /** Non-empty JSON string value, else null. */
    private fun getJsonString(key: String, obj: JsonObject): String? {
        val e = obj.get(key) as? JsonPrimitive ?: return null
        if (!e.isString) return null
        val s = e.asString
        // An empty string counts as missing.
        return s.ifEmpty { null }
    }

    /** Builds and signs a JWT; returns the assertion and its expiry in epoch seconds. */
    fun buildSignedJwt(
        preset: CredentialPreset,
        fields: Map<String, Any>,
        privateKeyPEM: String,
        now: Double,
    ): Pair<String, Double> {
        // Checked before any work, so unsupported algorithms fail without touching the key.
        if (preset.algorithm !in PresetRegistry.supportedAlgorithms) {
            throw A3.r_2("unsupported alg ${preset.algorithm}")
        }
        // Header: `alg`, `typ` and the preset's header entries with placeholders resolved.
        var header: MutableMap<String, Any?> = HashMap()
        header["alg"] = preset.algorithm
        header["typ"] = "JWT"
        for ((name, v) in preset.jwtHeader) {
            val resolved = placeholderPattern.replace(v) { fillPlaceholder(fields, it.value) }
            header[name] = resolved
        }
        // Lifetime is the preset's `expMax` (default 20 min), capped at one hour.
        var expMax = (preset.claims["expMax"] as? Number)?.toDouble() ?: (20 * 60).toDouble()
        // For example, expMax 7200 becomes 3600; with now = 1000.7 this gives iat 1000 and exp
        // 4600.
        expMax = Math.min(expMax, (60 * 60).toDouble())
        val expiry = now + expMax
        val payload: MutableMap<String, Any?> = HashMap()
        // JWT times are whole epoch seconds, so fractional seconds are truncated.
        payload["iat"] = floor(now).toLong()
        payload["exp"] = floor(expiry).toLong()
        for ((name, v) in preset.claims) {
            // expMax sets the lifetime and is never written as a claim.
            if (name == "expMax") continue
            // Strings get placeholders resolved; integral doubles are written as integers.
            val value: Any? = when (v) {
                is String -> placeholderPattern.replace(v) { fillPlaceholder(fields, it.value) }
                is Double -> if (v == floor(v) && !v.isInfinite())
                    v.toLong() else v
                else -> v
            }
            payload[name] = value
        }
        // Keys are sorted so the encoded header and claims are deterministic.
        val signingInput = base64UrlEncode(
            gson.toJson(TreeMap(header))
                .toByteArray(Charsets.UTF_8),
        ) + "." +
            base64UrlEncode(
                gson.toJson(TreeMap(payload))
                    .toByteArray(Charsets.UTF_8),
            )
        val signed = when (preset.algorithm) {
            "ES256" -> {
                val signature = Signature.getInstance("SHA256withECDSA")
                val privateKeyInfo = decodePemKey(privateKeyPEM)
                val privateKey = try {
                    KeyFactory.getInstance("EC")
                        .generatePrivate(PKCS8EncodedKeySpec(privateKeyInfo))
                } catch (e: Throwable) {
                    throw A3.r_2("bad PKCS#8 EC key", 0)
                }
                signature.initSign(privateKey)
                signature.update(signingInput.toByteArray(Charsets.UTF_8))
                // JCA emits an ASN.1 DER signature; ES256 needs raw r||s, 32 bytes each.
                val der = signature.sign()
                var pos = 0
                // DER lengths use a short form (one byte below 0x80) or a long form where the low
                // 7 bits count the length bytes that follow; for example 0x81 0x48 is a length of
                // 72.
                fun readByte(): Int = der[pos++].toInt() and 0xff
                fun readLength(): Int {
                    var length = readByte()
                    if ((length and 0x80) != 0) {
                        val count = length and 0x7f
                        length = 0
                        for (i in 0 until count) {
                            length = (length shl 8) or readByte()
                        }
                    }
                    return length
                }
                fun readInteger(): ByteArray {
                    if (readByte() != 2) throw A3.r_2("bad DER: expected INTEGER", 0)
                    val length = readLength()
                    val start = pos
                    val end = start + length
                    if (end > der.size) throw A3.r_2("bad DER: truncated", 0)
                    val raw = der.copyOfRange(start, end)
                    pos += length
                    // Strip leading zero bytes, then left-pad to 32 bytes.
                    var skip = 0
                    // DER adds a leading 0x00 when an integer's high bit is set, so a 33-byte r
                    // becomes 32 bytes. At least one byte is always kept, so a zero value still
                    // pads to 32.
                    while (skip < raw.size - 1 && raw[skip] == 0.toByte()) skip++
                    val trimmed = raw.copyOfRange(skip, raw.size)
                    if (trimmed.size > 32) throw A3.r_2("bad DER: integer > 32 bytes", 0)
                    // A short value is left-padded with zeros; for example a 31-byte s gets one
                    // zero byte in front, so r||s is always exactly 64 bytes.
                    return ByteArray(32 - trimmed.size) + trimmed
                }
                if (readByte() != 0x30) throw A3.r_2("bad DER: not a sequence", 0)
                // The sequence length is read only to move past it; the two INTEGERs (r, then s)
                // are read in order.
                readLength()
                base64UrlEncode(readInteger() + readInteger())
            }

            "RS256" -> {
                val signature = Signature.getInstance("SHA256withRSA")
                val privateKeyInfo = decodePemKey(privateKeyPEM)
                val privateKey = try {
                    KeyFactory.getInstance("RSA")
                        .generatePrivate(PKCS8EncodedKeySpec(privateKeyInfo))
                } catch (e: Throwable) {
                    throw A3.r_2("bad PKCS#8 RSA key", 0)
                }
                signature.initSign(privateKey)
                signature.update(signingInput.toByteArray(Charsets.UTF_8))
                base64UrlEncode(signature.sign())
            }

            else -> throw A3.r_2("unsupported alg ${preset.algorithm}")
        }
        val assertion = "$signingInput.$signed"
        return assertion to expiry
    }

    private fun base64UrlEncode(data: ByteArray): String =
        // Base64url without padding.
        Base64.getUrlEncoder().withoutPadding().encodeToString(data)

    /** PEM to DER: strips the BEGIN/END lines and whitespace and decodes the base64 body. */
    private fun decodePemKey(pem: String): ByteArray {
        // Any BEGIN/END label is stripped, but the body must be PKCS#8, since both algorithms
        // decode it with PKCS8EncodedKeySpec.
        val withoutBegin = pem.replace("-----BEGIN [^-]+-----".toRegex(), "")
        val withoutEnd = withoutBegin.replace("-----END [^-]+-----".toRegex(), "")
        val base64 = withoutEnd.replace("[\\s]+".toRegex(), "")
        // A PEM with only armor lines or whitespace is rejected here, before decoding.
        if (base64.isEmpty()) throw A3.r_2("empty PEM", 0)
        return try {
            Base64.getDecoder().decode(base64)
        } catch (e: Throwable) {
            throw A3.r_2("bad PEM base64", 0)
        }
    }

    /** Returns an exchanged access token for a credential with a token exchange. A cached token
     *  with more than 120 s left is returned directly; otherwise callers for the same credential
     *  share one in-flight exchange. Throws [CredentialError] on failure.
     */
    suspend fun fetchToken(
        credId: String,
        preset: CredentialPreset,
        fields: Map<String, Any>,
        privateKeyPEM: String,
    ): String {
        val exchange = preset.exchange ?: throw CredentialError(false, "no exchange")
        val now = System.currentTimeMillis() / 1000.0
        val js = synchronized(cacheLock) {
            val cached = resolvedTokens[credId]
            // Non-local return from fetchToken; the lock is released before any await, so it is
            // never held across suspension.
            if (cached != null && cached.expiresIn - now > 120) return cached.token
            var pending = inFlightFetches[credId]
            if (pending == null) {
                // Started in fetchScope rather than the caller's scope, so a cancelled caller does
                // not cancel the exchange other callers await. The first caller's `now` is used
                // for the assertion.
                pending = fetchScope.async { exchangeToken(preset, exchange, fields, privateKeyPEM, now) }
                inFlightFetches[credId] = pending
            }
            pending
        }
        return try {
            // Store and clean up only while this exchange is still the current entry.
            val synced = js.await()
            // Identity check: if evictCredential removed or replaced this entry, the result is not
            // cached, so a removed credential's token is never stored.
            synchronized(cacheLock) { if (inFlightFetches[credId] === js) resolvedTokens[credId] = synced }
            synced.token
        } finally {
            // Runs on success and failure, so a failed exchange is not reused and the next call
            // starts a new one. A newer entry is never removed.
            synchronized(cacheLock) { if (inFlightFetches[credId] === js) inFlightFetches.remove(credId) }
        }
    }

    /** Signs an assertion and posts it to the exchange's token endpoint. */
    suspend fun exchangeToken(
        preset: CredentialPreset,
        exchange: TokenRequest,
        fields: Map<String, Any>,
        privateKeyPEM: String,
        now: Double,
    ): AccessToken {
        val assertion: String = try {
            buildSignedJwt(preset, fields, privateKeyPEM = privateKeyPEM, now = now).first
        } catch (e: Throwable) {
            // Signing failures come from the key or preset, so retrying cannot help.
            throw CredentialError(false, "sign failed")
        }
        val body = "grant_type=${URLEncoder.encode(exchange.grantType, "UTF-8")}" +
            "&assertion=${URLEncoder.encode(assertion, "UTF-8")}"
        val headers = mapOf(
            "Content-Type" to "application/x-www-form-urlencoded",
            "Accept" to "application/json",
        )
        val (rawStatus, text) = try {
            withContext(Dispatchers.IO) { HttpPoster(exchange.tokenUrl, headers, body).post() }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            throw CredentialError(true, "network")
        }
        // 5xx is treated as transient. Any other non-2xx status, or a body without access_token,
        // is a permanent refusal.
        if (rawStatus >= 500) {
            throw CredentialError(true, "token endpoint $rawStatus")
        }
        val obj: Map<String, Any?>? = try {
            @Suppress("UNCHECKED_CAST")
            gson.fromJson(text, Map::class.java) as? Map<String, Any?>
        } catch (e: Throwable) {
            null
        }
        val accessToken = obj?.get("access_token") as? String
        if (rawStatus !in 200..299 || accessToken.isNullOrEmpty()) {
            throw CredentialError(false, "token endpoint refused $rawStatus")
        }
        val rawExpires = (obj?.get("expires_in") as? Number)?.toDouble()
        // A missing, non-numeric or non-positive expires_in falls back to one hour.
        val effectiveExpires = if (rawExpires != null && rawExpires > 0) rawExpires else 3600.0
        // Expiry is measured from when the response arrives, not from when the assertion was
        // signed.
        val expiry = System.currentTimeMillis() / 1000.0 + effectiveExpires
        return AccessToken(accessToken, expiry)
    }

    /** Returns the `Bearer` authorization value for a credential. Every failure becomes an
     *  [IOException] with `credential_invalid:<tag>` or, for transient exchange failures,
     *  `credential_transient:<tag>`. Cancellation is rethrown unchanged.
     */
    suspend fun authorizationHeader(
        credId: String,
        tag: String,
        preset: CredentialPreset,
        fields: Map<String, Any>,
        privateKeyPEM: String,
    ): String {
        // Without an exchange, every failure, including signing, is reported as invalid, never
        // transient.
        if (preset.exchange == null) {
            // No exchange: the signed JWT itself is the bearer token.
            val token = try {
                getCachedToken(credId, preset, fields, privateKeyPEM)
            } catch (e: Throwable) {
                throw IOException("credential_invalid:$tag")
            }
            return "Bearer $token"
        }
        return try {
            val token = fetchToken(credId, preset, fields, privateKeyPEM)
            "Bearer $token"
        } catch (e: CancellationException) {
            throw e
        } catch (e: CredentialError) {
            throw IOException(if (e.retryable) "credential_transient:$tag" else "credential_invalid:$tag")
        } catch (e: Throwable) {
            // Anything that is not a CredentialError is reported as invalid.
            throw IOException("credential_invalid:$tag")
        }
    }
}
