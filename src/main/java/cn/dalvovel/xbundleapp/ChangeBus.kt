package cn.dalvovel.xbundleapp

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tells open screens that stored job data changed: "job:<id>" for an instance, "jobprefs:<bundle>"
 * for a package's alert prefs. Listeners are called on the thread that made the change.
 */
object ChangeBus {
    @JvmField val listeners = CopyOnWriteArrayList<(String) -> Unit>()

    @JvmStatic fun notifyChanged(key: String) {
        for (listener in listeners) runCatching { listener(key) }
    }
}
