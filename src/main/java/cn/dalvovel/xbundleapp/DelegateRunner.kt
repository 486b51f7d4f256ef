/*
 * Suspends until the given deferred completes and returns its result.
 */
package cn.dalvovel.xbundleapp

import kotlinx.coroutines.Deferred

suspend fun DelegateRunner(delegate: Deferred<*>): Any? = delegate.await()
