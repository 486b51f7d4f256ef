@file:JvmName("XmlValues")

package xmlutil

import org.w3c.dom.Element
import org.w3c.dom.Node

/**
 * An XML element as a plain value: its trimmed text when it has neither attributes nor child
 * elements, else a map of its attributes ("@name") and child elements by tag name (repeated tags
 * become a list; the element's own text, if any, goes under "#text").
 */
fun elementToValue(element: Element): Any? {
    val children = ArrayList<Element>()
    val text = StringBuilder()
    val nodes = element.childNodes
    for (i in 0 until nodes.length) {
        val node = nodes.item(i)
        when (node.nodeType) {
            Node.ELEMENT_NODE -> children.add(node as Element)
            Node.TEXT_NODE, Node.CDATA_SECTION_NODE -> text.append(node.nodeValue)
        }
    }
    val attributes = element.attributes
    val ownText = text.toString().trim()
    if (children.isEmpty() && attributes.length == 0) return ownText
    val out = LinkedHashMap<String, Any?>()
    for (i in 0 until attributes.length) {
        val attribute = attributes.item(i)
        out["@" + attribute.nodeName] = attribute.nodeValue
    }
    for (child in children) {
        val value = elementToValue(child)
        val tag = child.tagName
        if (!out.containsKey(tag)) {
            out[tag] = value
        } else {
            val existing = out[tag]
            out[tag] = if (existing is MutableList<*>) (existing as MutableList<Any?>).apply { add(value) } else mutableListOf(existing, value)
        }
    }
    if (ownText.isNotEmpty()) out["#text"] = ownText
    return out
}
