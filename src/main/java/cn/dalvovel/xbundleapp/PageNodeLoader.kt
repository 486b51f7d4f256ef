/*
 * Builds a tree of ResourceNode values from page JSON maps, evaluating expressions in each node
 * against a scope made of viewport config, cached @i18n/@app entries, runtime state and the
 * caller's values. loadNode is the core: it checks visibility, works out the node's values,
 * records the outcome in nodeStates, may fire onLoad, then hands off to buildPage, which evaluates
 * fields and props and calls loadNode again for container children. A node is "active" when the
 * whole load is active or its id matches rootId, and only active nodes run their depends actions.
 * Inactive nodes reuse what nodeStates stored from earlier loads. nodeStates is a plain HashMap
 * kept for the life of the loader and shared by every call.
 */
package cn.dalvovel.xbundleapp

import app.action.ActionCancelled
import app.action.ActionContext
import app.action.ActionFailure
import app.action.ActionSuccess
import app.action.ActionTimeout
import com.bumptech.glide.c_2
import com.isuper.lib.actionflow.ActionConfig
import formconfig.view.ArchiveFile
import com.google.gson.Gson

class PageNodeLoader(
    val bundle: BundleInfo,
    val runtime: XPage
) {
    /**
     * Turns a depends definition into entries, each carrying action items, a payload and options;
     * both loadDataSources and loadNode use it.
     */
    val sourceResolver = ArchiveFile(bundle)

    // @i18n / @app scope, cached per "locale|config" key
    @Volatile
    var scopeCache: Pair<String, Map<String, Any>>? = null
    /**
     * Used only to round-trip each entry's items through JSON into ActionConfig objects.
     */
    val gson: Gson = SerializerHolder.serializer

    // Per-node load state, keyed by node id
    val nodeStates = HashMap<String, ResultHolder>()

    /**
     * Loads with rootActive true, so every node in the tree runs its depends. When loadNode
     * returns null because the page is hidden, a bare container from createRootNode is returned
     * instead.
     */
    suspend fun loadRootPage(page: Map<String, Any>, scopeOp: Map<String, Any>): ResourceNode {
        return loadNode(page, scopeOp, true, null) ?: createRootNode(page)
    }

    /**
     * With rootActive false and no rootId, no node fetches; each one shows stored values or a
     * loading or error placeholder.
     */
    suspend fun loadPageNode(page: Map<String, Any>, scopeOp: Map<String, Any>): ResourceNode {
        return loadNode(page, scopeOp, false, null) ?: createRootNode(page)
    }

    /**
     * Only the node whose id equals rootId re-fetches. Its children get the same rootId, so they
     * stay inactive unless their own id matches.
     */
    suspend fun loadChildNode(
        childJson: Map<String, Any>,
        scopeOp: Map<String, Any>,
        rootId: String
    ): ResourceNode {
        return loadNode(childJson, scopeOp, false, rootId) ?: createRootNode(childJson)
    }

    /**
     * A null source gives no error, an empty map and active false. Outputs of successful entries
     * are merged in order, so a later entry overwrites an earlier one's keys.
     */
    suspend fun loadDataSources(source: Any?, scopeOp: Map<String, Any>): XPageCanvasDependsResult {
        if (source == null) {
            return XPageCanvasDependsResult(null, emptyMap<String, Any>(), false)
        }
        val targetMap = mutableMapOf<String, Any>()
        var isError: String? = null
        var active = false
        for (dk in sourceResolver.resolveDepends(source, scopeOp)) {
            val actions = runCatching {
                // Items that fail to convert give null here, and that entry is skipped without
                // being counted as a failure.
                gson.fromJson(gson.toJson(dk.items), Array<ActionConfig>::class.java).toList()
            }.getOrNull() ?: continue
            // Template data combines the entry's payload and options with the page i18n, current
            // locale and bundle language. The timeout is 15000, and the lambda supplies the
            // runtime.
            val state = ActionContext.execute(
                actions,
                I18nUtils.buildTemplateData(
                    dk.payload as Map<String, Any>,
                    dk.options,
                    c_2.H(runtime.pageI18n),
                    I18nUtils.getLocale(runtime.currentActivity),
                    bundle.lang,
                    null
                ),
                15000
            ) { runtime }
            // Only the first failure message is kept
            isError = when (state) {
                is ActionSuccess -> {
                    targetMap.putAll(state.outputs)
                    // continue skips both the error assignment and the active flag, so a success
                    // never marks the result as failed.
                    continue
                }
                is ActionFailure -> isError ?: state.error.describe()
                is ActionCancelled -> isError ?: ExpiryBase.localize(runtime.currentActivity, "已取消", "Cancelled")
                is ActionTimeout -> isError ?: ExpiryBase.localize(runtime.currentActivity, "请求超时", "Request timed out")
            }
            // Reached only after a failed, cancelled or timed-out entry.
            active = true
        }
        // Example: entry one succeeds with {a:1} and entry two times out, giving the localized
        // timeout message, {a:1} and true.
        return XPageCanvasDependsResult(if (active) isError ?: "获取数据失败" else null, targetMap, active)
    }

    suspend fun loadNode(
        childJson: Map<String, Any>,
        scopeOp: Map<String, Any>,
        rootActive: Boolean,
        rootId: String?
    ): ResourceNode? {
        // A node without an id gets a placeholder with id "?" and its raw type. It is not
        // evaluated, tracked in nodeStates or checked for visibility.
        val id = childJson["id"] as? String ?: return ResourceNode(childJson, "?", childJson["type"] as? String ?: "container", DefaultMode.INSTANCE, scopeOp, emptyList<Any?>())
        val opScope = childJson["__xpageOpScope"] as? Map<String, Any> ?: emptyMap()
        // The type may be an expression. The evaluated result is used only when it is a non-empty
        // string; otherwise the raw string is used, else "container".
        val type = (ExpressionUtils2.evaluate(childJson["type"], LinkedHashMap(ExpiryBase.mergeMaps(buildScope(), runtime.state, scopeOp, opScope))) as? String)
            ?.takeIf { it.isNotEmpty() } ?: childJson["type"] as? String ?: "container"
        val dependsJson = childJson["depends"]
        // Nodes that share an id share one state entry. A new entry starts with an empty value
        // map.
        val state = nodeStates.getOrPut(id) { ResultHolder().apply { value = emptyMap<String, Any>() } }
        val active = rootActive || id == rootId

        val currentValues = ExpiryBase.mergeMaps(buildScope(), runtime.state, scopeOp)
        // Visibility is checked without opScope. A hidden node returns null, so its parent leaves
        // it out.
        if (childJson["visible"] != null && !ExpiryBase.evaluateCondition(childJson["visible"], currentValues)) {
            return null
        }

        var values: Map<String, Any>
        var mode: AbstractSlot = DefaultMode.INSTANCE

        if (!active) {
            // Params are resolved here only for a node with nothing stored and no depends, and the
            // result is not stored. A depends node that has not loaded yet gets its stored empty
            // map.
            values = if ((state.value as Map<String, Any>).isEmpty() && !state.done && dependsJson == null) {
                val scope = ExpiryBase.mergeMaps(buildScope(), runtime.state, scopeOp, opScope)
                val params = childJson["params"] as? Map<String, Any> ?: emptyMap()
                val result = params.mapValues { (_, value) ->
                    ExpiryBase.resolveValue(value, scope) ?: value
                }
                // Later maps win: opScope over evaluated params over scopeOp.
                ExpiryBase.mergeMaps(scopeOp, result, opScope)
            } else {
                state.value as Map<String, Any>
            }
            // An unfinished depends node shows its stored error if it has one; otherwise it shows
            // the AltMode placeholder.
            if (dependsJson != null && !state.done) {
                mode = state.error?.let {
                    ErrorMessage(it)
                } ?: AltMode.INSTANCE
            }
        } else {
            val scope = ExpiryBase.mergeMaps(buildScope(), runtime.state, scopeOp, opScope)
            val params = childJson["params"] as? Map<String, Any> ?: emptyMap()
            val evaluatedParams = params.mapValues { (_, value) ->
                ExpiryBase.resolveValue(value, scope) ?: value
            }
            // Depends entries can see the evaluated params as well as the normal scope.
            val nextScope = ExpiryBase.mergeMaps(scope, evaluatedParams)
            val data = mutableMapOf<String, Any>()
            var isError: String? = null
            var active = false
            if (dependsJson != null) {
                for (dk in sourceResolver.resolveDepends(dependsJson, nextScope)) {
                    val actions = runCatching {
                        gson.fromJson(gson.toJson(dk.items), Array<ActionConfig>::class.java).toList()
                    }.getOrNull()
                    // Unlike loadDataSources, a conversion failure counts as a failed entry.
                    if (actions == null) {
                        active = true
                        isError = ExpiryBase.localize(runtime.currentActivity, "获取数据失败", "Couldn't get data")
                        continue
                    }
                    val result = ActionContext.execute(
                        actions,
                        I18nUtils.buildTemplateData(
                            dk.payload as Map<String, Any>,
                            dk.options,
                            c_2.H(runtime.pageI18n),
                            I18nUtils.getLocale(runtime.currentActivity),
                            bundle.lang,
                            null
                        ),
                        15000
                    ) { runtime }
                    // Unlike loadDataSources, the last failure message replaces earlier ones.
                    isError = when (result) {
                        is ActionSuccess -> {
                            data.putAll(result.outputs)
                            continue
                        }
                        is ActionFailure -> result.error.describe()
                        is ActionCancelled -> ExpiryBase.localize(runtime.currentActivity, "已取消", "Cancelled")
                        is ActionTimeout -> ExpiryBase.localize(runtime.currentActivity, "请求超时", "Request timed out")
                    }
                    active = true
                }
            }
            // Precedence rises from scopeOp to params to fetched data to opScope. For example, a
            // key present in both params and data takes the data value.
            val merged = LinkedHashMap<String, Any>()
            merged.putAll(scopeOp)
            merged.putAll(evaluatedParams)
            merged.putAll(data)
            merged.putAll(opScope)
            values = merged
            // Values are stored even after a failure, so later inactive loads reuse any partial
            // data.
            state.value = values
            if (dependsJson != null) {
                if (active) {
                    // Once a node has succeeded, a later failure neither changes the stored error
                    // nor leaves DefaultMode, so the node keeps rendering normally with whatever
                    // data came back.
                    if (!state.done) {
                        state.error = isError
                        mode = ErrorMessage(isError ?: "获取数据失败")
                    }
                } else {
                    // A run with no failed entry marks the node done and clears any earlier error.
                    state.done = true
                    state.error = null
                }
            }
        }

        // onLoad fires once per node, and only when it loaded without error
        if (!state.cancelled && mode is DefaultMode) {
            val onLoad = (childJson["events"] as? Map<String, Any>)?.get("onLoad")
            if (onLoad != null) {
                // The flag is set before the actions run, so loads of this node that happen while
                // runActions is suspended do not fire onLoad again.
                state.cancelled = true
                val scope = LinkedHashMap<String, Any>()
                scope.putAll(buildScope())
                scope.putAll(runtime.state as Map<String, Any>)
                scope.putAll(values)
                // The onLoad scope layers base scope, then runtime state, then the node's values,
                // with the later maps taking precedence.
                runtime.runActions(onLoad, scope, emptyMap())
            }
        }
        // The returned node's values are replaced with the incoming scopeOp.
        return buildPage(childJson, id, type, values, mode, rootActive, rootId).also { it.values = scopeOp }
    }

    /**
     * Evaluates every top-level key except props, reserved keys and __xpage-prefixed keys. A
     * non-null result replaces the original value, and null leaves it as written.
     */
    suspend fun buildPage(
        childJson: Map<String, Any>,
        id: String,
        type: String,
        values: Map<String, Any>,
        mode: AbstractSlot,
        rootActive: Boolean,
        rootId: String?
    ): ResourceNode {
        val scope = LinkedHashMap<String, Any>()
        scope.putAll(buildScope())
        scope.putAll(runtime.state as Map<String, Any>)
        scope.putAll(values)
        // The node map is copied only once something in it evaluates to a value
        var changed: MutableMap<String, Any>? = null
        for ((key, value) in childJson) {
            if (key == "props" || key in ExpressionUtils2.reservedKeys || key.startsWith("__xpage")) {
                continue
            }
            ExpressionUtils2.evaluate(value, scope)?.let {
                (changed ?: childJson.toMutableMap().also { changed = it })[key] = it
            }
        }

        val props = childJson["props"] as? Map<String, Any>
        if (props != null) {
            var changed2: MutableMap<String, Any>? = null
            for ((key, value) in props) {
                // A prop whose expression evaluates to null keeps its raw value.
                var next2: Any = ExpressionUtils2.evaluate(value, scope) ?: continue
                // bindKey is always a string after this, for example 5 becomes "5".
                if (key == "bindKey" && next2 !is String) {
                    next2 = next2.toString()
                }
                (changed2 ?: props.toMutableMap().also { changed2 = it })[key] = next2
            }
            val next = changed2
            if (next != null) {
                (changed ?: childJson.toMutableMap().also { changed = it })["props"] = next
            }
        }

        val evaluatedPage: Map<String, Any> = changed ?: childJson
        // Placeholder modes and non-container types return without children.
        if (mode is AltMode || mode is ErrorMessage || type != "container") {
            return ResourceNode(evaluatedPage, id, type, mode, scope, emptyList<Any?>())
        }
        val items = evaluatedPage["items"] as? List<Map<String, Any>> ?: emptyList()
        val expandedItems = ExpiryBase.expandItems(items, scope)
        // For the pager layout, the expanded item maps go into childNodes as they are, without
        // running loadNode on them.
        if (evaluatedPage["layout"] == "pager") {
            return ResourceNode(evaluatedPage, id, type, mode, scope, emptyList<Any?>()).also {
                it.childNodes = ArrayList(expandedItems)
            }
        }
        val rawChildren = mutableListOf<ResourceNode>()
        for (child in expandedItems) {
            // Each child gets this node's values as its scopeOp, so data flows down the tree, and
            // hidden children are dropped.
            loadNode(child, values, rootActive, rootId)?.let { rawChildren += it }
        }
        return ResourceNode(evaluatedPage, id, type, mode, scope, rawChildren)
    }

    /**
     * Strips canvas, items and events, and gives the node type container, id "root" when none is
     * set, and an empty scope.
     */
    fun createRootNode(page: Map<String, Any>): ResourceNode {
        val nodeMap = page.toMutableMap().apply {
            remove("canvas")
            remove("items")
            remove("events")
        }
        return ResourceNode(nodeMap, page["id"] as? String ?: "root", "container", DefaultMode.INSTANCE, emptyMap<String, Any>(), emptyList<Any?>())
    }

    fun buildScope(): LinkedHashMap<String, Any> {
        val values = LinkedHashMap<String, Any>()
        @Suppress("UNCHECKED_CAST")
        values.putAll(ViewportConfig.config as Map<String, Any>)
        val locale = I18nUtils.getLocale(runtime.currentActivity)
        // The cache holds a single slot keyed by locale and configuration key, so any change to
        // either rebuilds the i18n and app maps.
        val cacheKey = locale + "|" + AppHelper.configKey(runtime.currentActivity)
        val cached = scopeCache
        val overrides = if (cached != null && cached.first == cacheKey) {
            cached.second
        } else {
            val i18n = I18nUtils.mergeI18nMaps(
                locale,
                c_2.H(runtime.pageI18n),
                bundle.lang
            )
            val app = I18nUtils.buildBaseParams(locale)
            val map = mapOf(
                "@i18n" to i18n,
                "@app" to app
            )
            // Set without locking, so two threads may both build the maps; the last write wins.
            scopeCache = cacheKey to map
            map
        }
        values.putAll(overrides)
        return values
    }
}
