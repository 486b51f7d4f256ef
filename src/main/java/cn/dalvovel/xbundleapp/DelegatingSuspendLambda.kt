package cn.dalvovel.xbundleapp

import kotlinx.coroutines.CoroutineScope

// Wraps a suspend block as a CoroutineScope lambda that returns the block's result.
internal fun <T> scopedBlock(block: suspend () -> T): suspend CoroutineScope.() -> T = { block() }
