package runtime

import android.content.Context
import app.render.ReactCanvasRuntimeConfig

/** The configured canvas runtime: the context it was set up with and its configuration. */
class ArcSettings(val context: Context, val config: ReactCanvasRuntimeConfig)
