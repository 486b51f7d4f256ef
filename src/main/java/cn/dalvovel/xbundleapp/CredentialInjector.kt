/*
 * Attaches a bundle's stored credential to an outgoing HttpRequest. CredentialInjector is the
 * per-request entry point: it reads the declaration name from request.credential and calls
 * injectCredential. injectCredential resolves the declaration through BundleDeclarations and the
 * bound entry and its secret through CredentialStore, checks the URL host, and then writes the
 * credential according to decl.type. A failed check either returns the request unchanged or throws
 * an IOException whose message is a tag followed by the declaration name.
 */
package cn.dalvovel.xbundleapp

import android.net.Uri
import android.util.Log
import app.action.HttpRequest
import java.io.IOException
import java.net.URL
import kotlin.coroutines.cancellation.CancellationException

/**
 * 应用层凭据注入：在协程内做 `suspend` 拉凭据 + OAuth2 换 token，再返回已带鉴权信息的 HttpRequest。
 *
 * 规则：
 *  - 无 decl 名 → 直通。
 *  - `request.url` host 必须落在 decl.hosts ∩ entry.hosts 才注入；否则直通（不抛）。
 *  - decl.required=true 而该 decl 无已绑定 entry → 抛 IOException("credential_required:<decl>")。
 *  - preset=oauth2：经 [OAuthClient.getAccessToken] 换 access token；entry.invalid == true
 *    直接拒绝再换（credential_expired）；换取失败 → credential_transient / credential_expired。
 *  - jwt-assertion：[ServiceAccountTokenProvider.authorizationHeader] 的结果直接作 Authorization 头。
 *    preset 未知或算法不受支持 → 直通。
 *  - 其它 type（header/query/bearer/token）按 [BundleDeclarations.withEntry] 写请求；secret 永不落日志。
 */
suspend fun injectCredential(
    bundleName: String,
    request: HttpRequest,
    declName: String?,
): HttpRequest {
    // A null declaration name means the request asked for no credential, so nothing is looked up.
    val name = declName ?: return request
    val decl = BundleDeclarations.findDeclaration(bundleName, name) ?: run {
        Log.i("XBCRED", "unknown decl '$name' in $bundleName — passthrough")
        return request
    }
    // The entry and secret are checked before the host, so a required declaration with no usable
    // secret throws even for a URL it would never have been injected into.
    val entry = CredentialStore.findEntry(bundleName, name)
    // A bound entry whose secret cannot be read counts the same as having no entry.
    val secret = entry?.let { CredentialStore.readSecret(it.credId) }
    if (entry == null || secret == null) {
        if (decl.required) throw IOException("credential_required:$name")
        return request
    }

    // A URL that cannot be parsed or has no host is passed through rather than rejected; the host
    // is lowercased before matching.
    val host = runCatching { URL(request.url).host?.lowercase() }.getOrNull() ?: return request
    val hostOK = decl.hosts.any { NetworkSecurity.hostMatches(host, it) }
    // An entry with an empty hosts list does not narrow the declaration's hosts, so only
    // decl.hosts limits the request.
    val insideEntry = entry.hosts.isEmpty() || entry.hosts.any { NetworkSecurity.hostMatches(host, it) }
    if (!hostOK || !insideEntry) {
        Log.i("XBCRED", "host $host ∉ hosts(decl ∩ entry), no inject ($name)")
        return request
    }

    val type = decl.type
    val preset = decl.preset

    return when (type) {
        "bearer" -> {
            val req = BundleDeclarations.withEntry(request, "Authorization", "Bearer $secret")
            Log.i("XBCRED", "inject ${entry.credId}@$host bundle=$bundleName decl=$name")
            req
        }
        "token" -> {
            val req = BundleDeclarations.withEntry(request, "Authorization", "token $secret")
            Log.i("XBCRED", "inject ${entry.credId}@$host bundle=$bundleName decl=$name")
            req
        }
        "header" -> {
            // Without a headerName, the raw secret goes into Authorization with no scheme prefix,
            // unlike the bearer and token cases.
            val h = decl.headerName ?: "Authorization"
            val req = BundleDeclarations.withEntry(request, h, secret)
            Log.i("XBCRED", "inject ${entry.credId}@$host bundle=$bundleName decl=$name")
            req
        }
        "query" -> {
            val k = decl.paramName
            if (k.isNullOrEmpty()) {
                Log.i("XBCRED", "query type without paramName — passthrough")
                return request
            }
            val uri = runCatching { Uri.parse(request.url) }.getOrNull() ?: return request
            // The query is rebuilt rather than appended to, so the credential key appears only
            // once. For host/x?k=old&q=1 with paramName k, the result is host/x?q=1&k=<secret>,
            // and the other parameters keep their order and repeated values.
            val builder = uri.buildUpon().clearQuery()
            uri.queryParameterNames.forEach { nk ->
                if (nk != k) for (v in uri.getQueryParameters(nk)) builder.appendQueryParameter(nk, v)
            }
            builder.appendQueryParameter(k, secret)
            val req = request.copy(url = builder.build().toString())
            Log.i("XBCRED", "inject ${entry.credId}@$host bundle=$bundleName decl=$name")
            req
        }
        "oauth2" -> {
            // This local preset shadows the decl.preset string, so the log line below reads
            // decl.preset to show the name that was not found.
            val preset = preset?.let { PresetRegistry.getPreset(it) }
            if (preset == null || preset.type != "oauth2") {
                Log.i("XBCRED", "oauth2 preset '${decl.preset ?: "nil"}' unknown — passthrough")
                return request
            }
            if (entry.invalid == true) {
                throw IOException("credential_expired:${name}")
            }
            val access = try {
                OAuthClient.getAccessToken(entry.credId, preset, secret)
            } catch (e: Throwable) {
                // Cancellation is rethrown so that the coroutine stops, instead of the caller
                // seeing a credential failure.
                if (e is CancellationException) throw e
                // Only a ConfigException carrying Transient counts as transient. Any other
                // failure, of any type except cancellation, is reported as expired.
                val code = (e as? ConfigException)?.errorCode
                val tag = if (code == ErrorKind.Transient) "credential_transient" else "credential_expired"
                throw IOException("$tag:${name}")
            }
            val req = BundleDeclarations.withEntry(request, "Authorization", "Bearer $access")
            Log.i("XBCRED", "inject ${entry.credId}@$host bundle=$bundleName decl=$name")
            req
        }
        "jwt-assertion" -> {
            // A preset is usable here only if its algorithm is in
            // PresetRegistry.supportedAlgorithms; its type is not checked.
            val preset = preset?.let { PresetRegistry.getPreset(it) }
            if (preset == null || !PresetRegistry.supportedAlgorithms.contains(preset.algorithm)) {
                Log.i("XBCRED", "jwt-assertion preset '${decl.preset ?: "nil"}' unknown/unsupported — passthrough")
                return request
            }
            // Missing entry fields are passed as an empty map.
            val auth = ServiceAccountTokenProvider.authorizationHeader(
                entry.credId,
                name,
                preset,
                entry.fields ?: emptyMap(),
                secret,
            )
            val req = BundleDeclarations.withEntry(request, "Authorization", auth)
            Log.i("XBCRED", "inject ${entry.credId}@$host bundle=$bundleName decl=$name")
            req
        }
        else -> {
            Log.i("XBCRED", "unsupported type '$type' — passthrough")
            request
        }
    }
}

/**
 * The HTTP client's credential step for one bundle (MultiFunction kind 9 hands it to the client
 * builder): each request names its credential declaration in [HttpRequest.credential], and
 * [injectCredential] adds it. Built from Java as a suspend lambda is, with its completion.
 */
class CredentialInjector(
    private val bundleName: String,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?,
) : suspend (HttpRequest) -> HttpRequest {
    /**
     * A credential value that is not a String is treated as null, so the request passes through
     * unchanged.
     */
    override suspend fun invoke(request: HttpRequest): HttpRequest =
        injectCredential(bundleName, request, request.credential as? String)
}
