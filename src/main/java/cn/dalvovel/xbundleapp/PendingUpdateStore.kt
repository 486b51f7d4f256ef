package cn.dalvovel.xbundleapp

/** The bundle updates held for review (ids kept by PendingIdStore) as they stand now. */
object PendingUpdateStore {
    /** The ids that still name an installed store bundle, in the order given. */
    fun filterPending(ids: Collection<*>): List<String> =
        ids.filterIsInstance<String>().filter { BundleRegistry.installedOrigin(it) == BundleOrigin.DOWNLOADED }

    /** The update of id was installed: it is no longer held. */
    fun removePending(id: String) = PendingIdStore.INSTANCE.removeId(id)
}
