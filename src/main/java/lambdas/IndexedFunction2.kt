package lambdas

import app.contentref2.ContentRefRenderer
import cn.dalvovel.xbundleapp.BundleRepo

/**
 * Two-argument steps of the job evaluator, one per kind: 23 loads a job rule's raw map by bundle
 * and rule id (null when the bundle no longer declares it), 24 evaluates a condition expression
 * against the run's scope.
 */
class IndexedFunction2(val kind: Int) : (Any?, Any?) -> Any? {
    override fun invoke(first: Any?, second: Any?): Any? = when (kind) {
        23 -> BundleRepo.findRule(first as String, second as String)?.raw
        else -> ContentRefRenderer.render(first as String, second as Map<*, *>, null)
    }
}
