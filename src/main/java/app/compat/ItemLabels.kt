package app.compat

/**
 * Timeouts of the action flow's HTTP requests, and the option-label helpers of the form editors
 * (list rows, chips, summaries).
 */
object ItemLabels {
    /** What joins the labels of several picked options in one line. */
    @JvmStatic
    fun separator(): String = ", "

    @JvmStatic
    fun joinLabels(labels: List<*>): String = labels.joinToString(separator())

    /**
     * The text of an option: its label when not blank, else its value. An option that shows an
     * image may stand without text, so it gets "" instead of its value.
     */
    @JvmStatic
    fun formatOption(label: String?, value: String, hasImage: Boolean): String =
        label?.takeIf { it.isNotBlank() } ?: if (hasImage) "" else value

    /** The label of an inline row or chip: the same text as formatOption. */
    @JvmStatic
    fun buildLabel(label: String?, value: String, hasImage: Boolean): String = formatOption(label, value, hasImage)

    /** The view with this id inside one of root's children (root itself is not matched). */
    @JvmStatic
    fun findChildView(root: android.view.View, id: Int): android.view.View? {
        if (root !is android.view.ViewGroup) return null
        for (i in 0 until root.childCount) {
            root.getChildAt(i).findViewById<android.view.View>(id)?.let { return it }
        }
        return null
    }

    /** The request's timeout (seconds) in ms, or the pool's default (ms) when it has none. */
    @JvmStatic
    fun resolveTimeout(timeoutSeconds: Double?, defaultMillis: Long): Double =
        timeoutSeconds?.takeIf { it > 0.0 && it.isFinite() }?.times(1000.0) ?: defaultMillis.toDouble()
}
