package ui

/** Holds the view an animator listener (ColorUpdateListener) paints; set once the view exists. */
class ViewRef {
    @JvmField
    var view: Any? = null
}
