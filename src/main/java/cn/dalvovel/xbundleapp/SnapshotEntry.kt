package cn.dalvovel.xbundleapp

import com.google.gson.JsonElement

/**
 * One record of the local sync snapshot (SyncSnapshotBuilder): its record [type] ("bundle",
 * "board", "cred", ...) and the JSON [value] published for it, keyed by "type:id" in the snapshot.
 */
data class SnapshotEntry(
    @JvmField val type: String,
    @JvmField val value: JsonElement,
)
