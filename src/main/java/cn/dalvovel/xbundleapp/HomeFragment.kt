package cn.dalvovel.xbundleapp

/** The home tab of MainActivity: the page of bundle rows it shows, and a reload of that page. */
class HomeFragment(private val activity: MainActivity) {
    /** The page on screen; null before the first load. */
    var page: BundleListPage? = null

    fun currentPage(): BundleListPage? = page

    /** Rebuilds the home list from the installed bundles. */
    fun reloadList() = activity.loadHome(false)
}
