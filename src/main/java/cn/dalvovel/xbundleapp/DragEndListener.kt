package cn.dalvovel.xbundleapp

/**
 * Runs after the sources list is rebuilt (SourceListRenderer mode 2): the edit bar's delete button
 * follows the selection, and ids of bundles that are gone leave the selection.
 */
class DragEndListener(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        activity.selectedIds.retainAll(activity.cardsByKey.keys)
        activity.updateDeleteButton()
    }
}
