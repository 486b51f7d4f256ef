@file:JvmName("FontFallback")

package app.fonts

import app.canvas2.FallbackFontLink

/**
 * The renderer's default fallback links between the system tokens that FontRegistry.loadSystemFonts
 * registers: Latin faces fall back to the CJK faces of the same weight, and those to the generic
 * system fallback.
 */
fun defaultFallbackChain(): List<FallbackFontLink> = listOf(
    FallbackFontLink("System", "SystemCJK"),
    FallbackFontLink("System-Bold", "SystemCJK-Bold"),
    FallbackFontLink("SystemCJK", "SystemFallback"),
    FallbackFontLink("SystemCJK-Bold", "SystemFallback"),
)

/**
 * The configured chain, followed by the default links whose primary token it leaves unlinked; an
 * empty configuration gives the default chain.
 */
fun resolveFallbackChain(chain: List<FallbackFontLink>?): List<FallbackFontLink> {
    val configured = chain.orEmpty()
    val linked = configured.mapTo(HashSet()) { it.primaryToken }
    return configured + defaultFallbackChain().filter { it.primaryToken !in linked }
}
