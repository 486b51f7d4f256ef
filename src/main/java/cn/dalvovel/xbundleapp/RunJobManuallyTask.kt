/*
 * Runs the job immediately under the "manual" tag, returning any thrown exception as a failed
 * Result.
 */
package cn.dalvovel.xbundleapp

/**
 * 以 tag "manual" 手动运行该任务,结果(含异常)包装为 Result。
 */
internal suspend fun XBTasksActivity.runJobManuallyTask(instance: JobStore.JobInstance): Result<RunStats> = runCatching {
    JobEvaluator.instance.runForBundle(applicationContext, "manual", null, instance.id)
}
