package app.threading

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

// Helpers for building Handlers that post asynchronous messages.
object MainThreads {
    init {
        // A failure while building the main-thread dispatcher yields null instead of throwing.
        val dispatcher = runCatching { HandlerDispatcher(createMainHandler(Looper.getMainLooper())) }.getOrNull()
    }

    // Uses Handler.createAsync on API 28+, otherwise the hidden (Looper, Callback, boolean async)
    // constructor, and falls back to a plain Handler when that constructor is missing.
    @JvmStatic
    fun createMainHandler(looper: Looper): Handler {
        // On API 28+ the public static Handler.createAsync is looked up and invoked reflectively.
        if (Build.VERSION.SDK_INT >= 28) {
            val factory = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
            return factory.invoke(null, looper) as Handler
        }
        // Below API 28 the three-argument constructor is looked up by reflection. If it is absent,
        // a plain Handler is returned, whose messages are synchronous.
        val ctor = try {
            Handler::class.java.getDeclaredConstructor(
                Looper::class.java, Handler.Callback::class.java, java.lang.Boolean.TYPE
            )
        } catch (_: NoSuchMethodException) {
            return Handler(looper)
        }
        // Passing true makes the handler's messages asynchronous.
        return ctor.newInstance(looper, null, true)
    }

    @Volatile
    private var choreographer: Choreographer? = null
}
