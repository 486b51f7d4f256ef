package cn.dalvovel.xbundleapp

/**
 * One-argument steps of the job evaluator, one per kind: 2 gives a bundle's locale by bundle key
 * ("zh-CN" when the bundle is gone); 3 and 4 are the evaluation order of job instances, by
 * creation time, then by id.
 */
class IndexedFunction1(val kind: Int) : (Any?) -> Comparable<*>? {
    override fun invoke(arg: Any?): Comparable<*>? = when (kind) {
        2 -> BundleRegistry.findBundle(arg as String)?.locale ?: "zh-CN"
        3 -> (arg as JobStore.JobInstance).createdAt
        else -> (arg as JobStore.JobInstance).id
    }
}
