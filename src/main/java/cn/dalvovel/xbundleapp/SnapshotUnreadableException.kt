package cn.dalvovel.xbundleapp

/**
 * Thrown by SyncSnapshotBuilder when a source file (bundles, dashboard, job tables, bundle data,
 * credential vault) can't be read reliably: nothing is published from a partial snapshot.
 */
class SnapshotUnreadableException(message: String) : RuntimeException(message)
