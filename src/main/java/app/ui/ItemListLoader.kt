package app.ui

import formconfig.model.CascaderItem
import kotlin.coroutines.Continuation

/**
 * The child loader of a tree picker whose items are all configured (TreePickerController.source,
 * kind 3): there is no remote source, so a node without configured children has none to load and
 * is taken as a leaf.
 */
class ItemListLoader(
    private val kind: Int,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : L4.q_2 {
    override fun d(p0: Any?, p1: Any?, p2: Any?): Any? {
        val node = p0 as? CascaderItem
        return node?.children ?: emptyList<CascaderItem>()
    }
}
