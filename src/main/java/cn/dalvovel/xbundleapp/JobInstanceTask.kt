package cn.dalvovel.xbundleapp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Runs the job instance on the IO dispatcher, then refreshes the form and the task list.
internal suspend fun runJobInstance(
    taskManager: FormViewBuilder,
    activity: XBTasksActivity,
    instance: JobStore.JobInstance,
) {
    // The manual run stays off the main thread; refresh and reload start only after it returns.
    withContext(Dispatchers.IO) { activity.runJobManuallyTask(instance) }
    taskManager.refresher.invoke()
    activity.reloadTasks()
}

/** The coroutine body Java callers launch for a task's "run now" button: runJobInstance on these. */
class JobInstanceTask(
    private val taskManager: FormViewBuilder,
    private val activity: XBTasksActivity,
    private val instance: JobStore.JobInstance,
    completion: kotlin.coroutines.Continuation<*>?,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = runJobInstance(taskManager, activity, instance)
}
