package cn.dalvovel.xbundleapp

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.EditText
import kotlinx.coroutines.launch

/**
 * A text input of an XPage, registered in the page's inputFields under [key]. Its text goes into
 * the page state on submit (mode "submit") or, with commitMode "blur", [commitDelay] ms after it
 * loses focus. Events ("onFocus", "onBlur", "onSubmit") run the page's handler for that event, if
 * the node declared one in [events].
 */
class FocusableView(context: Context, @JvmField val form: XPage?, @JvmField val key: String) : EditText(context) {
    /** "submit" sends the text on the keyboard's go/search/send/done action. */
    @JvmField var mode: String? = null
    /** "blur" commits the text when the field loses focus. */
    @JvmField var commitMode: String? = null
    @JvmField var commitDelay: Long = 0L
    /** Set while the page itself moves focus or text, so no event fires for it. */
    @JvmField var suppressEvents: Boolean = false
    @JvmField val handler: Handler = Handler(Looper.getMainLooper())
    /** The delayed blur commit, if one is queued. */
    @JvmField var pendingCommit: TaskRunnable2? = null
    /** Event name to the node's handler config. */
    @JvmField val events: HashMap<String, Any?> = HashMap()
    /** The node's values its event handlers run with. */
    @JvmField var bindings: Map<String, Any?> = emptyMap()

    fun getCurrentText(): String = text?.toString() ?: ""

    /** Writes [value] into the page state under this field's key. */
    fun submit(value: String) {
        val page = form ?: return
        page.state = LinkedHashMap(page.state).apply { put(key, value) }
    }

    /** Runs the handler declared for [name]; with [withValue] the event carries the current text. */
    fun fireEvent(name: String, withValue: Boolean) {
        val page = form ?: return
        val handlerConfig = events[name] ?: return
        val scope = page.renderContext ?: return
        val params = if (withValue) mapOf("key" to key, "value" to getCurrentText()) else mapOf("key" to key)
        scope.launch { page.runEvent("$key:$name", handlerConfig, params) }
    }

    fun notifyEvent(name: String, withValue: Boolean) = fireEvent(name, withValue)

    /** Gives the focus back after the page was rebuilt, without firing onFocus. */
    fun restoreFocus() {
        val was = suppressEvents
        suppressEvents = true
        requestFocus()
        suppressEvents = was
    }
}
