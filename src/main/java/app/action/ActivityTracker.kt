/*
 * Holds a weak handle on the last resumed activity, which readers may find null once it is gone.
 * Each resume replaces the handle, and a destroy clears it only when it names that same activity,
 * so an older activity destroyed after a newer one resumed leaves the newer one in place.
 */
package app.action

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Keeps the resumed activity, where the status overlay is shown (LazyFactory kind 7 reads its
 * content frame). [start] registers it with the application once.
 */
object ActivityTracker : Application.ActivityLifecycleCallbacks {
    @JvmField val started = AtomicBoolean(false)

    @JvmField @Volatile var currentActivity: Reference<Activity>? = null

    @JvmStatic
    fun start(application: Application) {
        // compareAndSet lets only the first call register, so repeated or concurrent calls never
        // add the callbacks twice.
        if (started.compareAndSet(false, true)) application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityResumed(activity: Activity) {
        // A weak reference, so the tracker does not keep a destroyed activity in memory.
        currentActivity = WeakReference(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (currentActivity?.get() === activity) currentActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
