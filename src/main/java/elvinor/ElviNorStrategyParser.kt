/*
 * Turns the strategy text of a native render into an ElviNorStrategy: parse walks the "nodes"
 * array through parseNode, then builds the summary, using counts over the parsed nodes wherever
 * the summary leaves a key out. All fields of a node are optional, and each falls back to a fixed
 * default.
 */
package elvinor

import app.canvas2.ElviNorStrategy
import app.canvas2.ElviNorStrategyNode
import app.canvas2.ElviNorStrategySummary
import app.canvas2.ElviNorWarning
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads the strategy JSON that the native render writes into its out-parameter: "nodes" (one
 * object per laid-out node, keys named as ElviNorStrategyNode's fields) and an optional "summary".
 * Counts missing from the summary are taken from the nodes; the warning count also covers the
 * render's own warnings.
 */
object ElviNorStrategyParser {
    fun parse(json: String, renderWarnings: List<ElviNorWarning>): ElviNorStrategy {
        // A blank string reads as an empty object, so the result has no nodes and the warning
        // count is just renderWarnings.size.
        val root = if (json.isBlank()) JSONObject() else JSONObject(json)
        val nodesJson = root.optJSONArray("nodes") ?: JSONArray()
        // Entries that are not objects make optJSONObject return null and are dropped, so the
        // fallback node count counts only object entries.
        val nodes = (0 until nodesJson.length()).mapNotNull { index -> nodesJson.optJSONObject(index)?.let(::parseNode) }
        val summaryJson = root.optJSONObject("summary") ?: JSONObject()
        // Each count prefers the summary's own key. With no summary, three nodes (two visible),
        // one node carrying a warning and two render warnings, the counts come out as nodeCount 3,
        // visibleNodeCount 2 and warningCount 3. degradedNodeCount is 1 if no node lists ignored
        // fields.
        val summary = ElviNorStrategySummary(
            summaryJson.optInt("nodeCount", nodes.size),
            summaryJson.optInt("visibleNodeCount", nodes.count { it.visible }),
            summaryJson.optInt("hitTestableNodeCount", nodes.count { it.hitTestable }),
            summaryJson.optInt("warningCount", renderWarnings.size + nodes.sumOf { it.warnings.size }),
            summaryJson.optInt(
                "degradedNodeCount",
                nodes.count { it.warnings.isNotEmpty() || it.ignoredFields.isNotEmpty() },
            ),
        )
        return ElviNorStrategy(summary, nodes)
    }

    private fun parseNode(node: JSONObject): ElviNorStrategyNode {
        val warningsJson = node.optJSONArray("warnings") ?: JSONArray()
        // Warnings that are not objects are skipped. The code and message are read with optString,
        // so a missing key gives an empty string rather than null.
        val warnings = (0 until warningsJson.length()).mapNotNull { index ->
            warningsJson.optJSONObject(index)?.let { warning ->
                ElviNorWarning(
                    warning.optString("code"),
                    warning.optString("message"),
                    warning.optStringOrNull("nodeId"),
                    warning.optStringOrNull("sourcePath"),
                    warning.optStringOrNull("field"),
                )
            }
        }
        val ignoredJson = node.optJSONArray("ignoredFields") ?: JSONArray()
        val ignoredFields = (0 until ignoredJson.length()).map { index -> ignoredJson.optString(index) }
        // Missing keys fall back as follows: -1 for the parent and first-child indices, 1.0 for
        // the scales, true for visible, false for hitTestable, and 0 for the other numbers.
        return ElviNorStrategyNode(
            node.optString("nodeKey"),
            node.optStringOrNull("nodeId"),
            node.optStringOrNull("sourcePath"),
            node.optString("type"),
            node.optInt("parentIndex", -1),
            node.optInt("firstChild", -1),
            node.optInt("childCount"),
            node.optInt("zIndex"),
            node.optInt("order"),
            node.optDouble("layoutX", 0.0),
            node.optDouble("layoutY", 0.0),
            node.optDouble("layoutW", 0.0),
            node.optDouble("layoutH", 0.0),
            node.optDouble("visualX", 0.0),
            node.optDouble("visualY", 0.0),
            node.optDouble("visualW", 0.0),
            node.optDouble("visualH", 0.0),
            node.optDouble("translateX", 0.0),
            node.optDouble("translateY", 0.0),
            node.optDouble("scaleX", 1.0),
            node.optDouble("scaleY", 1.0),
            node.optDouble("pivotX", 0.0),
            node.optDouble("pivotY", 0.0),
            node.optDouble("rotationDeg", 0.0),
            node.optBoolean("visible", true),
            node.optBoolean("hitTestable", false),
            node.optStringOrNull("click"),
            node.optStringOrNull("events"),
            warnings,
            ignoredFields,
        )
    }

    /**
     * isNull is true both for a missing key and for a JSON null, so either case gives null rather
     * than the text optString would return.
     */
    private fun JSONObject.optStringOrNull(key: String): String? = if (isNull(key)) null else optString(key)
}
