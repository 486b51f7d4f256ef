package listener

import cn.dalvovel.xbundleapp.XPageHostActivity
import cn.dalvovel.xbundleapp.refreshEvent
import kotlinx.coroutines.launch
import refresh.RefreshLayout

/**
 * What a pull-to-refresh does, by [kind]: 7 runs an xpage host's page refresh (its onRefresh
 * event, else a reload of its data) in the host's scope, then ends the refresh.
 */
class PageRefreshListener(
    private val kind: Int,
    private val owner: Any?,
    private val layout: RefreshLayout,
) : RefreshLayout.OnRefreshListener {
    override fun onRefresh(layout: RefreshLayout) {
        when (kind) {
            7 -> {
                val host = owner as XPageHostActivity
                host.scope.launch { refreshEvent(host, this@PageRefreshListener.layout) }
            }
            else -> layout.finishRefresh()
        }
    }
}
