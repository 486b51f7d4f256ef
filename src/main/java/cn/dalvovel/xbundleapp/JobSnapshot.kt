package cn.dalvovel.xbundleapp

/** The jobs section of a backup: job instances and per-bundle job prefs. */
data class JobSnapshot(
    @JvmField val instances: List<JobStore.JobInstance>,
    @JvmField val prefs: Map<String, JobStore.JobPackagePrefs>,
    @JvmField val usedEnvelope: Boolean,
)
