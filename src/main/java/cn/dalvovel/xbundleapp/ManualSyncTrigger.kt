package cn.dalvovel.xbundleapp

import android.app.Activity
import kotlinx.coroutines.CoroutineScope

/**
 * One manual job round for [job], run with no bundle id.
 */
suspend fun CoroutineScope.triggerManualSync(activity: Activity, job: JobStore.JobInstance) =
    JobEvaluator.instance.runForBundle(activity.applicationContext, "manual", null, job.id)
