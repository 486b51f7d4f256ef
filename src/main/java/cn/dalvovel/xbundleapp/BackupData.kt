package cn.dalvovel.xbundleapp

import com.google.gson.JsonObject

/** A parsed .nbk backup (BackupCodec.parseBackup). */
data class BackupData(
    @JvmField val exportedAt: String,
    @JvmField val appVersion: JsonObject,
    @JvmField val bundles: List<BundleItem>,
    @JvmField val dataScopes: List<DataItem>,
    @JvmField val boards: List<BoardSummary>,
    @JvmField val settings: JsonObject,
    @JvmField val skipped: List<SkipRecord>,
    @JvmField val jobs: JobSnapshot,
)
