package cn.dalvovel.xbundleapp

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Base of the 16 home-screen widget providers. Each subclass names its grid size code
 * (columns x rows, e.g. 42) through getLayoutRes; every widget is drawn as one bitmap by
 * RenviNiaWidgetHelper.updateWidget.
 */
abstract class BaseWidgetProvider : AppWidgetProvider() {

    /** The grid size code of this provider's widgets. */
    abstract fun getLayoutRes(): Int

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        val pending = goAsync()
        val appContext = context.applicationContext
        sharedState.scope.launch {
            initStores(appContext)
            WidgetBatchUpdater(appWidgetIds, appContext, appWidgetManager, this@BaseWidgetProvider, pending)
        }
    }

    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        val pending = goAsync()
        val appContext = context.applicationContext
        sharedState.scope.launch {
            try {
                initStores(appContext)
                WidgetRefresher2(appContext, appWidgetManager, appWidgetId, this@BaseWidgetProvider)
            } finally {
                pending.finish()
            }
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            REFRESH_ACTION -> {
                // With xb_refresh_bids only the widgets bound to those items are refreshed.
                val bids = intent.getStringArrayExtra("xb_refresh_bids")?.toSet()
                refreshOwnWidgets(context) { bound -> bids == null || (bound != null && bound in bids) }
            }
            WidgetRefreshScheduler.STOP_BUNDLE_ACTION -> {
                // The bundle's widgets are drawn again, so they stop showing its content.
                val bundleId = intent.getStringExtra("bundleId") ?: return
                initStores(context.applicationContext)
                val items = DashboardStore.getAllItems().filterIsInstance<DashItem>()
                refreshOwnWidgets(context) { bound ->
                    items.any { it.key() == bound && it.ref.startsWith("$bundleId/") }
                }
            }
            else -> super.onReceive(context, intent)
        }
    }

    private fun refreshOwnWidgets(context: Context, selected: (String?) -> Boolean) {
        val appContext = context.applicationContext
        val manager = AppWidgetManager.getInstance(appContext)
        val ids = manager.getAppWidgetIds(ComponentName(appContext, javaClass))
        val binds = appContext.getSharedPreferences(PREFS_BIND, Context.MODE_PRIVATE)
        val chosen = ids.filter { selected(binds.getString(it.toString(), null)) }
        if (chosen.isEmpty()) return
        val pending = goAsync()
        val sizeCode = getLayoutRes()
        sharedState.scope.launch {
            try {
                for (id in chosen) {
                    runCatching { widgetRefreshCoroutine(appContext, id, sizeCode) }
                        .onFailure { Log.w("XBWIDGET", "refresh id=$id", it) }
                }
            } finally {
                pending.finish()
            }
        }
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        // A removed widget leaves no binding behind, so a new widget with a reused id starts unbound.
        for (name in listOf(PREFS_BIND, PREFS_SEEN, PREFS_SNAP)) {
            val editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit()
            for (id in appWidgetIds) editor.remove(id.toString())
            editor.apply()
        }
    }

    override fun onEnabled(context: Context) {
        WidgetRefreshScheduler.ensure(context.applicationContext)
    }

    companion object sharedState {
        private const val REFRESH_ACTION = "cn.dalvovel.xbundleapp.REFRESH_WIDGET"
        private const val PREFS_BIND = "_widget_bind"
        private const val PREFS_SEEN = "_widget_seen"
        private const val PREFS_SNAP = "_widget_bind_snap"

        internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

        /** The stores a render reads; a failure here leaves the render to show what it can. */
        private fun initStores(context: Context) {
            runCatching {
                DashboardStore.init(context)
                BundleRegistry.init(context)
            }.onFailure { Log.w("XBWIDGET", "store init", it) }
        }

        /** The size code of a provider class name (22 when it is unknown). */
        fun sizeCodeFor(providerClassName: String?): Int =
            RenviNiaWidgetHelper.getWidgetSizeFromProvider(providerClassName)

        /** Draws one widget; a null source draws it for display. */
        suspend fun renderWidgetDefault(
            context: Context,
            appWidgetManager: AppWidgetManager,
            widgetId: Int,
            sizeCode: Int,
            source: RefreshSource?
        ): Map<*, *>? = RenviNiaWidgetHelper.updateWidget(
            context, appWidgetManager, widgetId, sizeCode, source ?: RefreshSource.DISPLAY
        )

        /**
         * Draws one widget for display: from its cached picture when there is one, else rendered
         * now. Fetching fresh data is the heartbeat's job.
         */
        suspend fun refreshWidget(context: Context, appWidgetManager: AppWidgetManager, widgetId: Int, sizeCode: Int) {
            renderWidgetDefault(context, appWidgetManager, widgetId, sizeCode, null)
        }

        /** Draws a widget whose binding just changed; its size comes from its provider. */
        suspend fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, widgetId: Int) {
            initStores(context)
            val sizeCode = sizeCodeFor(appWidgetManager.getAppWidgetInfo(widgetId)?.provider?.className)
            refreshWidget(context, appWidgetManager, widgetId, sizeCode)
            WidgetRefreshScheduler.restartHeartbeatNow(context)
        }

        /**
         * Binds a newly placed widget to the first dashboard item of its size that no other widget
         * shows yet, then draws it. With no such item it is drawn unbound ("tap to add").
         */
        suspend fun autoBind(context: Context, widgetId: Int, sizeCode: Int) {
            initStores(context)
            val binds = context.getSharedPreferences(PREFS_BIND, Context.MODE_PRIVATE)
            val taken = binds.all.filterKeys { it != widgetId.toString() }.values.toSet()
            val item = DashboardStore.getAllItems().filterIsInstance<DashItem>().firstOrNull {
                BundleRegistry.layoutOf(it.ref) == sizeCode && it.key() !in taken
            }
            if (item != null) binds.edit().putString(widgetId.toString(), item.key()).apply()
            val manager = AppWidgetManager.getInstance(context)
            refreshWidget(context, manager, widgetId, sizeCode)
            WidgetRefreshScheduler.restartHeartbeatNow(context)
        }
    }
}
