package timing

/**
 * The job evaluator's clock (kind 14): the wall-clock time in milliseconds.
 */
class IndexedFunction0(val kind: Int) : () -> Long {
    override fun invoke(): Long = System.currentTimeMillis()
}
