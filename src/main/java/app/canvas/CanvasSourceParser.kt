/*
 * Builds trees of ElviNorCell render cells from scene cells, resolving each property against the
 * current template scope and the base directory given to the constructor. The class overrides
 * TemplateContext hooks: toNode picks out "op" cells as OperationModel, toList turns include
 * payloads into SceneCells, and renderValue builds every other cell through buildNode. buildNode
 * recurses into children through renderList. The inherited scope is shared mutable state:
 * resolveCells merges binds into it, buildNode reads it once on entry, and runOrSkip swaps in a
 * child ScopeChain for one iteration and puts the previous one back afterwards.
 */
package app.canvas

import android.util.Log
import app.canvas2.CornerRadius
import app.canvas2.ElviNorCell
import app.canvas2.ElviNorSpan
import app.template.OperationModel
import app.template.ScopeChain
import app.template.TemplateContext
import formconfig.view.FormViews.resolveValueWithFile
import resolve.ValueResolver
import scene.SceneCell
import util.DensityUtils
import java.io.File
import java.util.concurrent.CancellationException
import org.json.JSONArray
import org.json.JSONObject

/**
 * baseDir is passed to every ValueResolver call. Binds given to resolveCells are added to whatever
 * scope already holds, so a later call on the same instance still sees earlier keys unless it
 * overwrites them.
 */
internal class CanvasSourceParser(private val baseDir: File) : TemplateContext() {
  /**
   * Same object as the ValueResolver calls elsewhere; only the span text handling goes through
   * this field.
   */
  private val resolver: ValueResolver = ValueResolver

  init {
    // Both tag names map to LoopTag with this parser as context and differ only by the integer
    // argument.
    tags["for"] = LoopTag(this, 0)
    tags["forEach"] = LoopTag(this, 1)
  }

  /**
   * Returns null for any cell whose type is not "op" or whose action is blank. A raw value that is
   * not a SceneCell fails the cast. Example: type "op", action "set", props {item: 3, a: [1, 2]}
   * gives OperationModel("set", {item: "3", a: "[1,2]", key: "3"}, the cell's "react" list or an
   * empty list).
   */
  override fun toNode(raw: Any?): OperationModel? {
    val item = raw as SceneCell
    val props = item.props
    // The type is compared as literal text and is not resolved through the scope.
    if (props["type"]?.toString() != "op") return null
    val action = props["action"]?.toString()?.takeIf { it.isNotBlank() } ?: return null
    val opProps =
        props["props"]?.let { opPropsRaw ->
          val opPropsMap = DensityUtils.requireMap(opPropsRaw, "ReactCanvasNative op.props")
          // LinkedHashMap keeps the op props in source order.
          LinkedHashMap<String, String>().apply {
            opPropsMap.forEach { (key, value) -> put(key, value.toPropString()) }
            // This runs after the loop, so a non-null "item" overwrites any explicit "key" prop.
            // It uses toString rather than toPropString.
            opPropsMap["item"]?.let { this["key"] = it.toString() }
          }
        } ?: emptyMap<String, String>()

    return OperationModel(
        action,
        opProps,
        item.getList("react") ?: emptyList<Any?>(),
    )
  }

  override suspend fun renderValue(raw: Any?): Any = buildNode(raw as SceneCell)

  /** Renders a source's cells with binds as the top-level scope. */
  suspend fun resolveCells(binds: Map<String, Any?>, cells: List<SceneCell>): List<ElviNorCell> {
    scope.putAll(binds)
    return renderList(cells) as List<ElviNorCell>
  }

  /**
   * Accepts JSON array text, a JSONArray or a List, and returns null for anything else. Text that
   * does not parse also gives null. Null entries are dropped, but names keep the original index:
   * [a, null, b] gives include[0] and include[2]. Each entry that is not null must be a map.
   */
  override fun toList(raw: Any?): List<SceneCell>? {
    val raw = raw ?: return null
    val candidate =
        when (raw) {
          is String -> {
            // The array is wrapped under "cells" so DensityUtils.toMap converts it and its nested
            // values, and then it is taken back out.
            runCatching { DensityUtils.toMap(JSONObject().put("cells", JSONArray(raw)))["cells"] }.getOrNull()
          }
          is JSONArray -> DensityUtils.toMap(JSONObject().put("cells", raw))["cells"]
          is List<*> -> raw
          else -> null
        } as? List<*> ?: return null
    return candidate.mapIndexedNotNull { index, nodeRaw ->
      if (nodeRaw == null) {
        null
      } else {
        SceneCell(
            name = "include[$index]",
            props = DensityUtils.requireMap(nodeRaw, "ReactCanvasNative include[$index]"),
        )
      }
    }
  }

  /**
   * Every property is resolved against the scope as it stands on entry. Most become nullable
   * strings. The type is the only required property: if it is missing or blank, error() throws
   * IllegalStateException.
   */
  private suspend fun buildNode(item: SceneCell): ElviNorCell {
    val currentScope = scope

    val props = item.props
    val elementType =
        ValueResolver.resolveString(props, "type", currentScope, baseDir)
            ?.takeIf { it.isNotBlank() }
            ?: error("ReactCanvasNative source item ${item.name} requires a non-empty type.")
    // The fallback is used only when sourcePath resolves to null; an empty sourcePath is kept.
    val sourcePath =
        ValueResolver.resolveString(props, "sourcePath", currentScope, baseDir)
            ?: ValueResolver.resolveString(props, "__editorPath", currentScope, baseDir)
    val id = ValueResolver.resolveString(props, "id", currentScope, baseDir)
    val x = ValueResolver.resolveString(props, "x", currentScope, baseDir)
    val y = ValueResolver.resolveString(props, "y", currentScope, baseDir)
    val w = ValueResolver.resolveString(props, "w", currentScope, baseDir)
    val h = ValueResolver.resolveString(props, "h", currentScope, baseDir)
    val rotate = ValueResolver.resolveString(props, "rotate", currentScope, baseDir)

    val shadowRadius = ValueResolver.resolveString(props, "shadowRadius", currentScope, baseDir)
    val shadowDx = ValueResolver.resolveString(props, "shadowDx", currentScope, baseDir)
    val shadowDy = ValueResolver.resolveString(props, "shadowDy", currentScope, baseDir)
    val shadowColor = ValueResolver.resolveString(props, "shadowColor", currentScope, baseDir)

    val maxWidth = ValueResolver.resolveString(props, "maxWidth", currentScope, baseDir)
    val maxHeight = ValueResolver.resolveString(props, "maxHeight", currentScope, baseDir)
    val hide = ValueResolver.resolveString(props, "hide", currentScope, baseDir)

    // The short key wins over the long one in each padding pair: paddingL "4" with paddingLeft "8"
    // gives "4".
    val paddingL =
        ValueResolver.resolveString(props, "paddingL", currentScope, baseDir)
            ?: ValueResolver.resolveString(props, "paddingLeft", currentScope, baseDir)
    val paddingR =
        ValueResolver.resolveString(props, "paddingR", currentScope, baseDir)
            ?: ValueResolver.resolveString(props, "paddingRight", currentScope, baseDir)
    val paddingT =
        ValueResolver.resolveString(props, "paddingT", currentScope, baseDir)
            ?: ValueResolver.resolveString(props, "paddingTop", currentScope, baseDir)
    val paddingB =
        ValueResolver.resolveString(props, "paddingB", currentScope, baseDir)
            ?: ValueResolver.resolveString(props, "paddingBottom", currentScope, baseDir)

    val bgUrl = ValueResolver.resolveString(props, "bgUrl", currentScope, baseDir)
    val bgUrlHeaders = ValueResolver.resolveMap(baseDir, "bgUrlHeaders", props, currentScope)

    val bgColor = ValueResolver.resolveString(props, "bgColor", currentScope, baseDir)
    val borderColor = ValueResolver.resolveString(props, "borderColor", currentScope, baseDir)
    val borderWidth = ValueResolver.resolveString(props, "borderWidth", currentScope, baseDir)
    // The corner map is read raw from props rather than resolved as a whole, and it must be a map.
    // Each corner is then resolved on its own. If the key is absent, cornerRadius is null.
    val cornerRadius =
        props["cornerRadius"]?.let { raw ->
          val cornerRadiusMap = DensityUtils.requireMap(raw, "ReactCanvasNative cornerRadius")
          CornerRadius(
              ValueResolver.resolveString(cornerRadiusMap, "leftT", currentScope, baseDir),
              ValueResolver.resolveString(cornerRadiusMap, "leftB", currentScope, baseDir),
              ValueResolver.resolveString(cornerRadiusMap, "rightT", currentScope, baseDir),
              ValueResolver.resolveString(cornerRadiusMap, "rightB", currentScope, baseDir),
          )
        }

    val click = ValueResolver.resolveString(props, "click", currentScope, baseDir)
    // Events are not resolved; they are kept as raw JSON text.
    val events =
        props["events"]?.let { rawEvents ->
          runCatching { JSONObject.wrap(rawEvents)?.toString() }.getOrNull()
        }

    val points = ValueResolver.resolveString(props, "points", currentScope, baseDir)
    val color = ValueResolver.resolveString(props, "color", currentScope, baseDir)
    val fillColor = ValueResolver.resolveString(props, "fillColor", currentScope, baseDir)
    val strokeColor = ValueResolver.resolveString(props, "strokeColor", currentScope, baseDir)
    val coverageColor = ValueResolver.resolveString(props, "coverageColor", currentScope, baseDir)
    val lineWidth = ValueResolver.resolveString(props, "lineWidth", currentScope, baseDir)
    // The SVG-style "d" key is stored as path.
    val path = ValueResolver.resolveString(props, "d", currentScope, baseDir)
    val viewBox = ValueResolver.resolveString(props, "viewBox", currentScope, baseDir)
    val fillRule = ValueResolver.resolveString(props, "fillRule", currentScope, baseDir)
    val lineCap = ValueResolver.resolveString(props, "lineCap", currentScope, baseDir)
    val lineJoin = ValueResolver.resolveString(props, "lineJoin", currentScope, baseDir)

    val alpha = ValueResolver.resolveString(props, "alpha", currentScope, baseDir)
    val opacity = ValueResolver.resolveString(props, "opacity", currentScope, baseDir)
    val blendMode = ValueResolver.resolveString(props, "blendMode", currentScope, baseDir)
    val zIndex = ValueResolver.resolveString(props, "zIndex", currentScope, baseDir)
    val clip = ValueResolver.resolveString(props, "clip", currentScope, baseDir)

    val translateX = ValueResolver.resolveString(props, "translateX", currentScope, baseDir)
    val translateY = ValueResolver.resolveString(props, "translateY", currentScope, baseDir)
    val scaleX = ValueResolver.resolveString(props, "scaleX", currentScope, baseDir)
    val scaleY = ValueResolver.resolveString(props, "scaleY", currentScope, baseDir)
    val pivotX = ValueResolver.resolveString(props, "pivotX", currentScope, baseDir)
    val pivotY = ValueResolver.resolveString(props, "pivotY", currentScope, baseDir)

    val startAngle = ValueResolver.resolveString(props, "startAngle", currentScope, baseDir)
    val sweepAngle = ValueResolver.resolveString(props, "sweepAngle", currentScope, baseDir)
    val useCenter = ValueResolver.resolveString(props, "useCenter", currentScope, baseDir)

    val text = ValueResolver.resolveString(props, "text", currentScope, baseDir)
    val textColor = ValueResolver.resolveString(props, "textColor", currentScope, baseDir)
    val maxLines = ValueResolver.resolveString(props, "maxLines", currentScope, baseDir)
    val lineSpacing = ValueResolver.resolveString(props, "lineSpacing", currentScope, baseDir)
    val fontSize = ValueResolver.resolveString(props, "fontSize", currentScope, baseDir)
    val typeface = ValueResolver.resolveString(props, "typeface", currentScope, baseDir)
    val alignmentH = ValueResolver.resolveString(props, "alignmentH", currentScope, baseDir)
    val alignmentV = ValueResolver.resolveString(props, "alignmentV", currentScope, baseDir)
    val lineBreak = ValueResolver.resolveString(props, "lineBreak", currentScope, baseDir)

    val url = ValueResolver.resolveString(props, "url", currentScope, baseDir)
    val urlHeaders = ValueResolver.resolveMap(baseDir, "urlHeaders", props, currentScope)

    val scaleType = ValueResolver.resolveString(props, "scaleType", currentScope, baseDir)

    // clipPath and mask go through resolvePath rather than resolveString.
    val clipPath = ValueResolver.resolvePath(baseDir, "clipPath", props, currentScope)
    val mask = ValueResolver.resolvePath(baseDir, "mask", props, currentScope)

    // A spans value that is not a list is ignored and gives null rather than an error, but each
    // entry of a list must be a map.
    val spansRaw = props["spans"] as? List<*>
    val spans: List<ElviNorSpan>? =
        spansRaw?.mapIndexed { index, spanRaw ->
          val span = DensityUtils.requireMap(spanRaw, "ReactCanvasNative spans[$index]")
          ElviNorSpan(
                  span["text"]?.let { value ->
                    val text = value as? String
                    if (text != null) {
                      // Only the inner part is resolved; leading and trailing padding stays as written.
                      val leading = text.takeWhile { resolver.isTrimmable(it) }
                      // True only when the text holds at least one non-trimmable character; empty
                      // or all-trimmable text is returned unchanged. Example: "  abc " splits into
                      // leading "  ", inner "abc" (resolved) and trailing " ", which are then
                      // rejoined.
                      if (leading.length != text.length) {
                        val rest = text.substring(leading.length)
                        val trailing = rest.takeLastWhile { resolver.isTrimmable(it) }
                        val inner = rest.substring(0, rest.length - trailing.length)
                        leading +
                            resolver.stringify(resolveValueWithFile(inner, currentScope, baseDir)) +
                            trailing
                      } else {
                        text
                      }
                    } else {
                      resolver.stringify(resolveValueWithFile(value, currentScope, baseDir))
                    }
                  }.orEmpty(),
              ValueResolver.resolveString(span, "color", currentScope, baseDir),
              ValueResolver.resolveString(span, "textColor", currentScope, baseDir),
              ValueResolver.resolveString(span, "bgColor", currentScope, baseDir),
              ValueResolver.resolveString(span, "fontSize", currentScope, baseDir),
              ValueResolver.resolveString(span, "typeface", currentScope, baseDir),
                  ValueResolver.resolveString(span, "baselineOffset", currentScope, baseDir),
          )
        }

    // Children come from "children" or, when that is absent, "react". They go through renderList,
    // so loops and ops work inside them. With neither key present, the list is empty.
    val children =
        (item.getList("children") ?: item.getList("react"))?.let { renderList(it) as List<ElviNorCell> } ?: emptyList()

    // Arguments are positional and most are nullable strings, so reordering them here would
    // silently swap fields instead of failing to compile.
    return ElviNorCell(
        sourcePath,
        id,
        elementType,
        x,
        y,
        w,
        h,
        rotate,
        shadowRadius,
        shadowDx,
        shadowDy,
        shadowColor,
        maxWidth,
        maxHeight,
        hide,
        paddingL,
        paddingR,
        paddingT,
        paddingB,
        bgUrl,
        bgUrlHeaders,
        bgColor,
        borderColor,
        borderWidth,
        cornerRadius,
        click,
        events,
        points,
        color,
        fillColor,
        strokeColor,
        coverageColor,
        lineWidth,
        path,
        viewBox,
        fillRule,
        lineCap,
        lineJoin,
        alpha,
        opacity,
        blendMode,
        zIndex,
        clip,
        translateX,
        translateY,
        scaleX,
        scaleY,
        pivotX,
        pivotY,
        startAngle,
        sweepAngle,
        useCenter,
        text,
        textColor,
        maxLines,
        lineSpacing,
        fontSize,
        typeface,
        alignmentH,
        alignmentV,
        lineBreak,
        url,
        urlHeaders,
        scaleType,
        clipPath,
        mask,
        spans,
        children,
    )
  }

  /**
   * Runs block in a new ScopeChain built over the current scope and holding localValues. A failing
   * block is logged and turned into an empty list, so one bad iteration drops only its own cells.
   */
  suspend fun runOrSkip(
      name: String,
      index: Int,
      localValues: Map<String, Any>,
      block: suspend () -> List<SceneCell>,
  ): List<SceneCell> {
    val previous = scope
    scope = ScopeChain(previous).apply {
      localValues.forEach { (key, value) -> put(key, value) }
    }
    // The finally step restores the previous scope on success, on a skipped failure and on
    // cancellation, so later siblings never see this iteration's locals.
    return try {
      block()
    } catch (e: CancellationException) {
      // Rethrown so that coroutine cancellation is not swallowed as a skipped iteration.
      throw e
    } catch (e: Exception) {
      val message = "op:$name iteration $index failed, skipping: ${e.message}"
      try {
        Log.w("ReactCanvasNative", message)
      } catch (logFailure: RuntimeException) {
        // android.util.Log is not usable here; fall back to stderr.
        System.err.println("W/ReactCanvasNative: $message")
      }
      // Only Exception subclasses are skipped. Other Throwables propagate, but the scope is still
      // restored.
      emptyList()
    } finally {
      restoreScope(previous)
    }
  }

  private companion object {
    /**
     * Converts nested maps and lists into JSONObject and JSONArray. Null becomes JSONObject.NULL
     * so it appears as null in the JSON text, and other values pass through unchanged.
     */
    fun toJsonValue(value: Any?): Any =
        when (value) {
          null -> JSONObject.NULL
          is Map<*, *> -> DensityUtils.toLinkedMap(value).mapValues { (_, item) -> toJsonValue(item) }.let(::JSONObject)
          is List<*> -> value.map { item -> toJsonValue(item) }.let(::JSONArray)
          else -> value
        }

    /**
     * Flattens an op prop value to text. Null gives an empty string, and scalars use toString.
     * Maps and lists become JSON text, so {a: [1, null]} gives {"a":[1,null]}. Any other value is
     * wrapped by JSONObject.wrap and falls back to "null" when wrap returns null.
     */
    fun Any?.toPropString(): String =
        when (this) {
          null -> ""
          is String -> this
          is Number, is Boolean, is Char -> toString()
          is Map<*, *> ->
              JSONObject(DensityUtils.toLinkedMap(this).mapValues { (_, item) -> toJsonValue(item) }).toString()
          is List<*> -> JSONArray(map { item -> toJsonValue(item) }).toString()
          else -> JSONObject.wrap(this)?.toString() ?: "null"
        }
  }
}
