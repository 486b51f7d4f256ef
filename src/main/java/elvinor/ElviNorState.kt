package elvinor

import app.canvas2.ImageAsset
import app.canvas2.ImageResolver
import app.canvas3.FontRegistry
import kotlinx.coroutines.CompletableDeferred

/**
 * The initialized state of [ElviNorSdk]: the normalized config it was built from, the font
 * registry that owns the native renderer, the image resolver, and the decoded image cache with the
 * resolves still in flight (both guarded by [cacheLock]).
 */
class AppState(
    val config: String,
    val fontRegistry: FontRegistry,
    val imageResolver: ImageResolver?,
) {
    val cacheLock = Any()
    val assetCache = HashMap<String, ImageAsset>()
    val inFlight = HashMap<String, AssetInFlight>()
}

/** A decoded asset, or the error code of a failed resolve. */
class ElviNorResourceOutcome(
    val asset: ImageAsset? = null,
    val errorCode: String? = null,
)

/** One cache key being resolved; other renders of the same key wait on [deferred]. */
class AssetInFlight {
    val deferred = CompletableDeferred<ElviNorResourceOutcome>()
}

/** What a render does with one cache key: use the cached asset, wait for another resolve, or own it. */
sealed class AssetResolveStep {
    class Cached(val asset: ImageAsset) : AssetResolveStep()

    class Waiting(val inFlight: AssetInFlight) : AssetResolveStep()

    class Owner(val inFlight: AssetInFlight) : AssetResolveStep()
}
