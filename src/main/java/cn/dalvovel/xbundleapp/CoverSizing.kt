package cn.dalvovel.xbundleapp

/** Whether a stored cover is sharp enough for a zoom frame of the given size. */
object CoverSizing {
    /**
     * True when fitting a width×height bitmap into spec does not enlarge it, i.e. the bitmap
     * already has at least the pixels the frame shows. An empty bitmap never fits.
     */
    @JvmStatic
    fun fitsSpec(width: Int, height: Int, spec: Size2): Boolean {
        if (width <= 0 || height <= 0) return false
        val scale = minOf(spec.width.toFloat() / width, spec.height.toFloat() / height)
        return scale <= 1.0f
    }
}
