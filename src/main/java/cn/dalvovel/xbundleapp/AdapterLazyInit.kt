package cn.dalvovel.xbundleapp

/**
 * Lazy values of ActionGridAdapter. Built as (adapter, activity) it gives the span of each grid
 * entry (headers, the footer and cards of 3 or more columns take the whole row); built as
 * (activity, adapter) it gives the span lookup the grid's layout manager reads them through.
 */
class AdapterLazyInit private constructor(
    private val adapter: ActionGridAdapter,
    private val activity: WidgetActivity,
    private val spans: Boolean,
) : () -> Any {
    constructor(adapter: ActionGridAdapter, activity: WidgetActivity) : this(adapter, activity, true)
    constructor(activity: WidgetActivity, adapter: ActionGridAdapter) : this(adapter, activity, false)

    override fun invoke(): Any {
        if (!spans) return SpanSizeLookupImpl(activity)
        val entries = adapter.entries()
        return IntArray(entries.size) { i ->
            val idx = entries[i].second
            if (idx < 0) {
                adapter.columns
            } else {
                val item = activity.items.getOrNull(idx)
                val spanX = if (item != null) BundleRegistry.layoutOf(item.routeKey()) / 10 else 1
                if (spanX >= 3) adapter.columns else 1
            }
        }
    }
}
