package cn.dalvovel.xbundleapp

/**
 * A page's state and what renders it: started over, loaded, merged or replaced, then rendered
 * again.
 */
interface DataStore {
    suspend fun initialize(): Any?

    suspend fun load()

    suspend fun mergeState(values: HashMap<String, Any?>)

    suspend fun bind(snapshot: HashMap<String, Any?>)

    suspend fun refresh()

    suspend fun requestRefresh()

    fun openQuery(): DataStore

    fun getSchema(): ScopeHolder
}
