package cn.dalvovel.xbundleapp

/**
 * 以 job 的 bundleKey 调用 [holder] 持有的脚本包运行器,返回其结果。
 */
internal suspend fun deleteJobBundleTask(
    holder: ActionInvoker,
    instance: JobStore.JobInstance,
    key: String,
    params: LinkedHashMap<String, Any?>,
): Any? = (holder.flowRunner as FlowRunner).runFlow(instance.bundleKey, key, params)
