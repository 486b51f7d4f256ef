/*
 * Runs one SyncManager cycle tagged "login" and suspends until it returns.
 */
package cn.dalvovel.xbundleapp

internal suspend fun loginRunner() { SyncManager.runCycle("login") }
