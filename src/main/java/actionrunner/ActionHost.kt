package actionrunner

import android.app.Activity
import cn.dalvovel.xbundleapp.BundleNavigator

/**
 * A page as the host of the action flows it runs: its session (dialogs, busy overlay, pages opened
 * for a result), its title, how it is shown, and how it closes or hands back its result.
 */
interface ActionHost {
    fun getSession(): BundleNavigator

    val page: Activity?

    val pageKey: String

    fun getLabel(): String?

    fun isModal(): Boolean

    fun isEmbedded(): Boolean

    fun close()

    fun onResult(result: HashMap<String, Any?>?)
}
