package cn.dalvovel.xbundleapp

import com.google.gson.JsonObject

/**
 * What a restore will do (built by BackupRestoreSync): per-bundle actions, the bundles to install,
 * the orphan data to keep, the boards and how they are applied ("none", "replace", "upsert"), the
 * widget data kept and dropped, and the settings to apply (null = keep the current ones).
 */
data class ImportPlan(
    @JvmField val mode: String,
    @JvmField val actions: List<BundleAction>,
    @JvmField val installIds: List<String>,
    @JvmField val dataToKeep: List<String>,
    @JvmField val boardMode: String,
    @JvmField val boards: List<BoardSummary>,
    @JvmField val droppedItems: Int,
    @JvmField val keptWidgets: List<String>,
    @JvmField val droppedWidgets: List<String>,
    @JvmField val settings: JsonObject?,
)
