/*
 * Runs WidgetLoader, built from the request, activity, bundle, key, listener and callback ref, on
 * the IO dispatcher and suspends until it returns.
 */
package cn.dalvovel.xbundleapp

import formconfig.view.ArchiveFile
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun syncLaunch(request: DashItem, activity: MainActivity, item: BundleInfo, key: String, listener: ArchiveFile, callback: Ref.ObjectRef<*>) {
    withContext(Dispatchers.IO, block = WidgetLoader(request, activity, item, key, listener, callback))
}
