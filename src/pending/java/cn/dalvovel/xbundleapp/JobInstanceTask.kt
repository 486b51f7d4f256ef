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
    taskManager.focus.refresh()
    activity.reloadTasks()
}
