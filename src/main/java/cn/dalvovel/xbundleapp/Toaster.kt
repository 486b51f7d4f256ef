package cn.dalvovel.xbundleapp

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast

/**
 * Short messages at the bottom of the screen. On a live Activity the message is a pill drawn by
 * ToastPresenter (one at a time: [overlay] is the pill on screen and [banner] its fade-out timer);
 * with any other context it falls back to a system Toast.
 */
object Toaster {
    /** How long a message stays when the caller leaves the duration to its default. */
    const val DEFAULT_DURATION_MS = 2200L

    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    /** The fade-out timer of the pill on screen, if any. */
    @JvmField
    var banner: FadeOutRunnable? = null

    /** The pill on screen, if any. */
    @JvmField
    var overlay: View? = null

    /** Shows [message] with [level] (INFO when null) for [durationMs]. Safe from any thread. */
    @JvmStatic
    fun showMessage(context: Context, message: String, level: MessageLevel?, durationMs: Long) {
        val activity = context as? Activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            mainHandler.post {
                Toast.makeText(context.applicationContext ?: context, message,
                    if (durationMs > 2500L) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
            }
            return
        }
        mainHandler.post(ToastPresenter(activity, level ?: MessageLevel.INFO, null, null, durationMs, message))
    }

    /**
     * Shows [message] for the default duration. [defaults] is the compiled default-argument mask
     * that Java callers pass: bit 4 leaves the level to INFO (bit 8, the duration, is always left).
     */
    @JvmStatic
    @JvmOverloads
    fun showMessageDefault(context: Context, message: String, level: MessageLevel? = MessageLevel.INFO, defaults: Int = 8) {
        val lvl = if (defaults and 4 != 0) MessageLevel.INFO else level
        showMessage(context, message, lvl, DEFAULT_DURATION_MS)
    }

    /** Same as [showMessageDefault]; [dur] holds the defaulted-argument bits (4 level, 8 duration). */
    @JvmStatic
    @JvmOverloads
    fun show(context: Context, message: String, level: MessageLevel? = null, dur: Int = 8) =
        showMessageDefault(context, message, level, dur)
}
