package fonts

import android.graphics.Typeface

/** Typefaces at a numeric weight (API 28+, where Typeface.create takes one). */
object FontWeights {
    /** The semi-bold (600) form of a typeface. */
    @JvmStatic fun semiBold(base: Typeface): Typeface = Typeface.create(base, 600, false)
}
