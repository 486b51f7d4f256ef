/*
 * Holds one process-wide renderer state and turns document requests into bitmaps through native
 * bindings. initialize builds a font registry under a mutex, runs any warmup renders, and only
 * then publishes the state in cachedInstance. render reads that state, and shutdown closes and
 * clears it. Each render validates the document, gathers image references from its cells, resolves
 * each unique cache key once while sharing in-flight work and caching successes in the state, then
 * registers changed pixel assets with the native renderer. It then flattens the cells into a scene
 * payload and calls the native renderer, merging any image failures as warnings into the result
 * and onto matching strategy nodes.
 */
package elvinor

import android.content.Context
import app.canvas2.Document2
import app.canvas2.ImageAsset
import app.canvas2.ImageReference
import app.canvas2.ImageResolveRequest
import app.canvas2.ImageResolver
import app.canvas2.InitializeOptions
import app.canvas2.RenderRequest
import cn.dalvovel.xbundleapp.MultiFunction
import app.canvas2.ElviNorRenderStats
import app.canvas2.ElviNorRenderedBitmap
import app.canvas2.ElviNorResolvedImages
import app.canvas2.ElviNorStrategy
import app.canvas2.ElviNorStrategyNode
import app.canvas2.ElviNorStrategySummary
import app.canvas2.ElviNorUtils
import app.canvas2.ElviNorWarning
import app.canvas3.FontRegistry
import app.canvas3.ScenePayloadBuilder
import app.fonts.resolveFallbackChain
import app.images.requiresExternalDecode
import com.renvinia.elvinor.render.ElviNorNativeBindings
import java.util.Locale
import kotlin.concurrent.read
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object ElviNorSdk {
    /**
     * Serializes initialize and shutdown, so two callers cannot both see an empty cachedInstance
     * and each build a registry; render does not take this lock.
     */
    private val initLock = Mutex()

    /**
     * Volatile so a state published by initialize on one thread is seen by render on another; it
     * stays null until every warmup render has succeeded.
     */
    @Volatile
    var cachedInstance: AppState? = null

    /**
     * A repeated call with an equal normalized configuration returns without doing any work, while
     * a different configuration throws until shutdown has run.
     */
    suspend fun initialize(context: Context, options: InitializeOptions) {
        // Checked before the lock is taken, so a poolSize of zero or below throws
        // IllegalArgumentException without touching any existing state.
        require(options.poolSize > 0) { "ElviNor initialize requires poolSize > 0." }

        initLock.withLock {
            val resolvedFallbackChain = resolveFallbackChain(options.fallbackFontChain)
            // This string is the identity used to compare repeated initialize calls. The resolver
            // only appears as present or absent, so passing a different resolver instance with
            // otherwise equal options does not count as a change.
            val normalizedConfig = buildString {
                append("poolSize=")
                append(options.poolSize)
                append("|fonts=")
                append(options.fonts.joinToString(",") { MultiFunction(18).g(it) as String })
                append("|fallback=")
                append(resolvedFallbackChain.joinToString(",") { MultiFunction(19).g(it) as String })
                append("|resolver=")
                append(if (options.imageResolver != null) "configured" else "none")
                append("|defaultTypeface=")
                append(options.defaultTypeface.orEmpty())
                append("|warmups=")
                // Warmups count as configuration through their full document JSON and output size,
                // joined in list order, so reordering or editing them makes a later call a
                // mismatch.
                append(
                    options.warmupRequests.joinToString(",") { request ->
                        "${request.document.toJson()}|${request.outputWidth}x${request.outputHeight}"
                    },
                )
            }

            val existing = cachedInstance
            if (existing == null) {
                // The registry is built only when no state exists; on a later matching call the
                // fonts in options are not registered again.
                val fontRegistry = FontRegistry(context, options.poolSize)
                options.fonts.forEach(fontRegistry::registerFont)
                fontRegistry.setFallbackChain(resolvedFallbackChain)
                options.defaultTypeface?.let { fontRegistry.setDefaultTypeface(it) }
                val appState = AppState(
                    config = normalizedConfig,
                    fontRegistry = fontRegistry,
                    imageResolver = options.imageResolver,
                )
                // Records whether the registry has been handed to cachedInstance; if a warmup
                // throws, the finally block closes the registry and nothing is published, so the
                // next initialize starts over.
                var keepRegistryOpen = false
                try {
                    options.warmupRequests.forEach { request ->
                        renderDocument(appState, request)
                    }
                    cachedInstance = appState
                    keepRegistryOpen = true
                    // Returning here skips the configuration check below, which applies only when
                    // a state already existed.
                    return@withLock
                } finally {
                    if (!keepRegistryOpen) {
                        fontRegistry.close()
                    }
                }
            }

            // Example: a first call with poolSize=2 and a second with poolSize=4 give different
            // config strings, so the second throws here and the first state stays in place.
            require(normalizedConfig == existing.config) {
                "ElviNorSdk is already initialized with a different configuration. Call shutdown() first."
            }
        }
    }

    /**
     * Turns one resolve outcome into either an asset entry or a warning; an outcome with no asset
     * and no error code is reported as resource_fetch_failed.
     */
    private fun collectOutcome(
        outcome: ElviNorResourceOutcome,
        reference: ImageReference,
        assets: MutableList<ImageAsset>,
        warnings: MutableList<ElviNorWarning>,
    ) {
        val asset = outcome.asset
        if (asset != null) {
            assets.add(asset)
            return
        }
        val code = outcome.errorCode ?: "resource_fetch_failed"
        // Codes not listed, including resource_fetch_failed, share the generic fetch message,
        // while the warning still keeps the original code.
        val message = when (code) {
            "resource_resolver_missing" -> "Image resolver is required for this image source."
            "resource_too_large" -> "Image bytes exceed the SDK size limit."
            "unsupported_image_scheme" -> "Image source scheme is unsupported."
            "resource_decode_failed" -> "Image bytes could not be decoded."
            else -> "Image bytes could not be fetched."
        }
        // The warning carries the reference's node id, source path and field, which renderDocument
        // later uses to attach it to strategy nodes with the same path or id.
        warnings.add(
            ElviNorWarning(
                code,
                message,
                reference.nodeId,
                reference.sourcePath,
                reference.sourceField,
            ),
        )
    }

    /**
     * Shared by warmups and render; the state comes in as a parameter because during initialize it
     * has not been published yet.
     */
    private suspend fun renderDocument(
        appState: AppState,
        request: RenderRequest,
    ): ElviNorRenderedBitmap {
        // The scene size is checked before any image work, so a zero-sized scene fails without
        // fetching anything; the output size is checked later, inside the registry lock.
        require(request.document.scene.width > 0.0 && request.document.scene.height > 0.0) {
            "ElviNor invalid request: document.scene width/height must be positive."
        }
        // A cell without a source path is labelled by its index as a string, the same label used
        // when collecting images and building the payload.
        request.document.cells.forEachIndexed { index, cell ->
            cell.validate(cell.sourcePath ?: index.toString())
        }
        val wallStart = System.nanoTime()
        val resolvedImages = resolveImages(
            appState = appState,
            document = request.document,
        ).let(::TypedImages)
        // Covers only image resolution and decoding, in milliseconds; for example, 12,500,000 ns
        // becomes 12.5 ms, which is passed into the render stats.
        val resourceDecodeMs = (System.nanoTime() - wallStart) / 1_000_000.0
        val fontRegistry = appState.fontRegistry
        // An asset is sent to the native renderer only when its id is new or its width, height,
        // stride or pixels differ from the copy last sent, so renders reusing the same images skip
        // the upload.
        resolvedImages.assets.forEach { asset ->
            fontRegistry.lock.read {
                // syncLock makes the compare-and-register on pendingAssets a single step per asset
                // while the registry read lock is held.
                synchronized(fontRegistry.syncLock) {
                    val rendererHandle = fontRegistry.rendererHandle
                    val existing = fontRegistry.pendingAssets[asset.id]
                    if (
                        existing == null ||
                        existing.width != asset.width ||
                        existing.height != asset.height ||
                        existing.stride != asset.stride ||
                        !existing.pixels.contentEquals(asset.pixels)
                    ) {
                        ElviNorNativeBindings.nativeRegisterImageAsset(
                            rendererHandle,
                            asset.id,
                            asset.width,
                            asset.height,
                            asset.stride,
                            asset.pixels,
                        )
                        // Stores the asset last registered under this id, which the comparison
                        // above reads on later renders.
                        fontRegistry.pendingAssets[asset.id] = asset
                    }
                }
            }
        }
        // When any image failed, the hash is left empty; otherwise it joins a hash of the document
        // JSON with the assets sorted by id, so ids b then a give "<hex>#a:10x10:40|b:4x4:16".
        val requestHash = if (resolvedImages.warnings.isNotEmpty()) {
            ""
        } else {
            val rawHex = ElviNorUtils.hashKey(request.document.toJson().toByteArray(Charsets.UTF_8))
            "$rawHex#${resolvedImages.assets.sortedBy(ImageAsset::id).joinToString("|") { asset ->
                "${asset.id}:${asset.width}x${asset.height}:${asset.stride}"
            }}"
        }
        // The builder receives that hash, and its name is later passed to the native call.
        val scenePayloadBuilder = ScenePayloadBuilder(request.document, requestHash)
        // Cells are appended in document order, so the payload's parallel arrays follow the same
        // order used for validation and image collection.
        request.document.cells.forEachIndexed { index, cell ->
            scenePayloadBuilder.appendCell(cell, -1, index, cell.sourcePath ?: index.toString())
        }
        val scene = request.document.scene
        // The same registry read lock as in asset registration is held across the native call and
        // the assembly of its result.
        fontRegistry.lock.read {
            require(request.outputWidth > 0 && request.outputHeight > 0) {
                "ElviNor native render requires positive output size."
            }
            val renderResult = run {
                // These arrays are out-parameters filled by the native call: six double stats,
                // nineteen int stats and one strategy JSON string, read back from slot 0.
                val statsLong = DoubleArray(6)
                val statsInt = IntArray(19)
                val strategyJson = arrayOf("")
                // The scene payload crosses into native code as parallel arrays, each list being
                // converted to a Java array at this point.
                val rendered = ElviNorNativeBindings.nativeRenderPreparedBitmap(
                    fontRegistry.rendererHandle,
                    3,
                    scene.width.toFloat(),
                    scene.height.toFloat(),
                    (scene.corner ?: 0.0).toFloat(),
                    scene.dark,
                    (scene.pixelRatioHint ?: 1.0).toFloat(),
                    scenePayloadBuilder.parentIds.toIntArray(),
                    scenePayloadBuilder.childIndexes.toIntArray(),
                    scenePayloadBuilder.cellTypes.toTypedArray(),
                    scenePayloadBuilder.cellNames.toTypedArray(),
                    scenePayloadBuilder.cellTexts.toTypedArray(),
                    scenePayloadBuilder.propertyCellIndexes.toIntArray(),
                    scenePayloadBuilder.propertyKeys.toTypedArray(),
                    scenePayloadBuilder.propertyValues.toTypedArray(),
                    scenePayloadBuilder.gradientOwnerIds.toIntArray(),
                    scenePayloadBuilder.gradientTypes.toTypedArray(),
                    scenePayloadBuilder.gradientFirst.toTypedArray(),
                    scenePayloadBuilder.gradientSecond.toTypedArray(),
                    scenePayloadBuilder.gradientThird.toTypedArray(),
                    scenePayloadBuilder.gradientFourth.toTypedArray(),
                    scenePayloadBuilder.gradientFifth.toTypedArray(),
                    scenePayloadBuilder.gradientSixth.toTypedArray(),
                    scenePayloadBuilder.name,
                    request.outputWidth,
                    request.outputHeight,
                    statsLong,
                    statsInt,
                    strategyJson,
                )
                // Font warnings come only from int stats 2 and 3; any non-zero count adds a single
                // warning, however many runs it covers.
                val fallbackWarnings = buildList {
                    if (statsInt[2] > 0) {
                        add(
                            ElviNorWarning(
                                "font_fallback_used",
                                "One or more text runs used the configured fallback font chain.",
                                null,
                                null,
                                "font",
                            ),
                        )
                    }
                    if (statsInt[3] > 0) {
                        add(
                            ElviNorWarning(
                                "font_emergency_fallback_used",
                                "One or more text runs used the emergency fallback font.",
                                null,
                                null,
                                "font",
                            ),
                        )
                    }
                }
                // The parser receives the font warnings, and the warnings of every parsed node are
                // appended after them in node order.
                val strategy = ElviNorStrategyParser.parse(strategyJson[0], fallbackWarnings)
                val strategyShaderWarnings = strategy.nodes.flatMap(ElviNorStrategyNode::warnings)
                val warnings = fallbackWarnings + strategyShaderWarnings
                // Stats are copied by fixed slot, and resourceDecodeMs is the only value computed
                // in Kotlin.
                val result = ElviNorRenderedBitmap(
                    rendered,
                    rendered.width,
                    rendered.height,
                    rendered.rowBytes,
                    ElviNorRenderStats(
                        statsLong[0],
                        statsLong[1],
                        statsLong[2],
                        statsLong[3],
                        statsLong[4],
                        statsLong[5],
                        statsInt[4] != 0,
                        resourceDecodeMs,
                        statsLong[5],
                        statsInt[5] != 0,
                        statsInt[6],
                        statsInt[7],
                        statsInt[8],
                        statsInt[9],
                        statsInt[10],
                        statsInt[11],
                        statsInt[12],
                        statsInt[13],
                        statsInt[14],
                        statsInt[15],
                        statsInt[16],
                        statsInt[17],
                        statsInt[18],
                        statsInt[0],
                        statsInt[1],
                        statsInt[2],
                        statsInt[3],
                    ),
                    warnings,
                    strategy,
                )
                Pair(result, strategy)
            }
            val rendered = renderResult.first
            val nativeStrategy = renderResult.second
            // Without image warnings the native result is returned unchanged; otherwise the image
            // warnings are merged in and the summary counts are rebuilt.
            return if (resolvedImages.warnings.isEmpty()) {
                rendered
            } else {
                // A warning is attached to a node when its non-null source path or node id equals
                // the node's, so one warning can land on several nodes.
                val propagatedNodes = nativeStrategy.nodes.map { node ->
                    val matched = resolvedImages.warnings.filter { warning ->
                        (warning.sourcePath != null && warning.sourcePath == node.sourcePath) ||
                            (warning.nodeId != null && warning.nodeId == node.nodeId)
                    }
                    if (matched.isEmpty()) {
                        node
                    } else {
                        node.copy(warnings = node.warnings + matched)
                    }
                }
                // Image warnings follow the native ones, and warningCount becomes the size of the
                // merged list.
                val mergedWarnings = rendered.warnings + resolvedImages.warnings
                // A node counts as degraded when it has any warnings or ignored fields, so nodes
                // that matched image warnings above raise this count.
                rendered.copy(
                    warnings = mergedWarnings,
                    strategy = ElviNorStrategy(
                        nativeStrategy.summary.copy(
                            warningCount = mergedWarnings.size,
                            degradedNodeCount = propagatedNodes.count { node ->
                                node.warnings.isNotEmpty() || node.ignoredFields.isNotEmpty()
                            },
                        ),
                        propagatedNodes,
                    ),
                )
            }
        }
    }

    /**
     * An entry in ElviNorUtils.checkerSource under the cache key is returned before any scheme
     * check; failures from the resolver and the decoder become error codes, and only
     * CancellationException is rethrown.
     */
    private suspend fun resolveImage(
        reference: ImageReference,
        resolver: ImageResolver?,
    ): ElviNorResourceOutcome {
        (ElviNorUtils.checkerSource as Map<*, *>)[reference.cacheKey]?.let { asset ->
            return ElviNorResourceOutcome(asset = asset as ImageAsset)
        }
        val source = reference.uri
        if (!source.startsWith("data:")) {
            val normalizedSource = source.lowercase(Locale.ROOT)
            if (
                !normalizedSource.startsWith("http://") &&
                !normalizedSource.startsWith("https://") &&
                !normalizedSource.startsWith("file://")
            ) {
                return ElviNorResourceOutcome(errorCode = "unsupported_image_scheme")
            }
            if (resolver == null) {
                return ElviNorResourceOutcome(errorCode = "resource_resolver_missing")
            }
            val resolved = try {
                resolver.resolve(
                    ImageResolveRequest(
                        source,
                        reference.headers,
                        reference.sourceField,
                        reference.nodeId,
                        reference.sourcePath,
                        reference.targetWidth,
                        reference.targetHeight,
                    ),
                )
            } catch (error: CancellationException) {
                // Cancellation is rethrown so the caller's coroutine stops instead of recording a
                // fetch failure.
                throw error
            } catch (error: Throwable) {
                return ElviNorResourceOutcome(errorCode = "resource_fetch_failed")
            }
            // A decode error whose message is exactly resource_too_large keeps that code; every
            // other decode error maps to resource_decode_failed.
            return try {
                ElviNorResourceOutcome(asset = ElviNorUtils.decodeImageAsset(reference.cacheKey, resolved.bytes))
            } catch (error: Throwable) {
                ElviNorResourceOutcome(
                    errorCode = if (error.message == "resource_too_large") "resource_too_large" else "resource_decode_failed",
                )
            }
        }
        // For data URLs, parse errors and resolver errors fall into the same catch, so they report
        // as resource_decode_failed rather than as a fetch failure.
        return try {
            val dataUri = ElviNorUtils.parseDataUrl(source)
            // Inline data is decoded locally unless its format needs the host resolver.
            val bytes = if (resolver == null || !requiresExternalDecode(dataUri.mimeType, dataUri.bytes)) {
                dataUri.bytes
            } else {
                resolver.resolve(
                    ImageResolveRequest(
                        source,
                        reference.headers,
                        reference.sourceField,
                        reference.nodeId,
                        reference.sourcePath,
                        reference.targetWidth,
                        reference.targetHeight,
                    ),
                ).bytes
            }
            ElviNorResourceOutcome(asset = ElviNorUtils.decodeImageAsset(reference.cacheKey, bytes))
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            ElviNorResourceOutcome(
                errorCode = if (error.message == "resource_too_large") "resource_too_large" else "resource_decode_failed",
            )
        }
    }

    /**
     * Collects image references from all cells and returns, for each unique cache key, either an
     * asset or a warning, using appState's cache and in-flight map so concurrent renders share
     * work.
     */
    private suspend fun resolveImages(
        appState: AppState,
        document: Document2,
    ): ElviNorResolvedImages {
        val references = ArrayList<ImageReference>()
        // A missing pixel-ratio hint counts as 1.0, the same default passed to the native render.
        val pixelRatio = document.scene.pixelRatioHint ?: 1.0
        document.cells.forEachIndexed { index, cell ->
            cell.collectLayers(cell.sourcePath ?: index.toString(), pixelRatio, references)
        }
        // Keying by cacheKey drops duplicate references, keeping the last one seen for each key,
        // and the sorted map makes resolution run in key order.
        val requests = references.associateBy(ImageReference::cacheKey).toSortedMap().values
        val assets = ArrayList<ImageAsset>()
        val warnings = ArrayList<ElviNorWarning>()
        for (request in requests) {
            val requestKey = request.cacheKey
            // Under cacheLock each key falls into one of three cases: a cached asset, an in-flight
            // resolve started by another render to wait on, or a new AssetInFlight that this
            // render registers and owns.
            val step = synchronized(appState.cacheLock) {
                appState.assetCache[requestKey]?.let { asset ->
                    AssetResolveStep.Cached(asset)
                } ?: appState.inFlight[requestKey]?.let { existing ->
                    AssetResolveStep.Waiting(existing)
                } ?: AssetInFlight().also { created ->
                    appState.inFlight[requestKey] = created
                }.let(AssetResolveStep::Owner)
            }
            // Only the owner resolves; waiters suspend on the deferred outside the lock, so
            // lookups for other keys are not held up.
            when (step) {
                is AssetResolveStep.Cached -> assets.add(step.asset)

                is AssetResolveStep.Waiting -> collectOutcome(
                    step.inFlight.deferred.await(),
                    request,
                    assets,
                    warnings,
                )

                is AssetResolveStep.Owner -> {
                    val outcome = try {
                        resolveImage(request, appState.imageResolver)
                    } catch (error: CancellationException) {
                        // On cancellation the owner removes its entry and completes the deferred
                        // with a fetch failure before rethrowing, so waiters do not suspend
                        // forever.
                        synchronized(appState.cacheLock) {
                            // The identity check removes the entry only while it still belongs to
                            // this owner, leaving alone any newer entry made by another caller.
                            if (appState.inFlight[requestKey] === step.inFlight) {
                                appState.inFlight.remove(requestKey)
                            }
                        }
                        step.inFlight.deferred.complete(ElviNorResourceOutcome(errorCode = "resource_fetch_failed"))
                        throw error
                    }
                    synchronized(appState.cacheLock) {
                        if (appState.inFlight[requestKey] === step.inFlight) {
                            // Only successful assets are cached; failed keys are simply removed
                            // from inFlight, so a later render tries them again.
                            outcome.asset?.let { asset ->
                                appState.assetCache[requestKey] = asset
                            }
                            appState.inFlight.remove(requestKey)
                        }
                    }
                    // Completing the deferred after the lock is released wakes every waiter with
                    // the same outcome, which each turns into its own asset or warning.
                    step.inFlight.deferred.complete(outcome)
                    collectOutcome(outcome, request, assets, warnings)
                }
            }
        }
        return ElviNorResolvedImages(
            assets,
            warnings,
        )
    }

    /** Renders one document with the initialized state; initialize must have run first. */
    suspend fun render(request: RenderRequest): ElviNorRenderedBitmap =
        renderDocument(checkNotNull(cachedInstance) { "ElviNorSdk is not initialized." }, request)

    /** Drops the initialized state and closes its font registry, so initialize may start fresh. */
    suspend fun shutdown() {
        initLock.withLock {
            // With no state present this does nothing, so shutdown may be called more than once.
            cachedInstance?.fontRegistry?.close()
            cachedInstance = null
        }
    }

    // ElviNorResolvedImages keeps raw lists; this reads them with their element types.
    @Suppress("UNCHECKED_CAST")
    private class TypedImages(images: ElviNorResolvedImages) {
        val assets = images.assets as List<ImageAsset>
        val warnings = images.warnings as List<ElviNorWarning>
    }

    // The canvas2 value classes are plain Java classes: these rebuild them with the changed fields.
    private fun ElviNorStrategyNode.copy(warnings: List<ElviNorWarning>) = ElviNorStrategyNode(
        nodeKey, nodeId, sourcePath, type, parentIndex, firstChild, childCount, zIndex, order,
        layoutX, layoutY, layoutW, layoutH, visualX, visualY, visualW, visualH, translateX, translateY,
        scaleX, scaleY, pivotX, pivotY, rotationDeg, visible, hitTestable, click, events, warnings, ignoredFields,
    )

    private fun ElviNorStrategySummary.copy(warningCount: Int, degradedNodeCount: Int) =
        ElviNorStrategySummary(nodeCount, visibleNodeCount, hitTestableNodeCount, warningCount, degradedNodeCount)

    /**
     * Keeps the bitmap, size, stride and stats, replacing only the warnings and the strategy.
     */
    private fun ElviNorRenderedBitmap.copy(warnings: List<ElviNorWarning>, strategy: ElviNorStrategy) =
        ElviNorRenderedBitmap(bitmap, width, height, stride, renderStats, warnings, strategy)
}
