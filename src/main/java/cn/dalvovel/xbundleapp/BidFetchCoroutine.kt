/*
 * Decides, for one dashboard card, whether to show cached content or render it fresh, and returns
 * the card's LiveResult. A gated session skips all of this and renders defaults. Otherwise the
 * force flag, the live switches and the fetch interval decide whether the cache is read. A fresh
 * render stamps the fetch time, schedules the next refresh and records success or failure for the
 * bid.
 */
package cn.dalvovel.xbundleapp

import android.util.Log
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The card renderer CardAdapter hands a dashboard card (CardCellView.bind): called with whether the
 * card is live, it runs [fetchBid] for the card's key (bid) in its bundle (slot).
 */
class BidFetchCoroutine(
    private val forceFlag: AtomicBoolean,
    private val host: DashBoardController,
    private val slot: String,
    private val bid: String,
    private val ref: String,
    private val props: Map<String, Any?>,
    private val globals: Map<String, Any?>?,
    private val dbg: Boolean,
    private val sdk: CardAdapter,
    private val adView: CanvasPanelHolder,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (Boolean) -> LiveResult {
    override suspend fun invoke(live: Boolean): LiveResult =
        BannerRenderer.fetchBid(forceFlag, host, bid, ref, slot, props, globals, dbg, sdk, adView, live)
}

private suspend fun BannerRenderer.fetchBid(
    forceFlag: AtomicBoolean,
    host: DashBoardController,
    bid: String,
    ref: String,
    slot: String,
    props: Map<String, Any?>,
    globals: Map<String, Any?>?,
    dbg: Boolean,
    sdk: CardAdapter,
    adView: CanvasPanelHolder,
    live: Boolean
): LiveResult {
    // getAndSet clears the flag, so a force applies to only one call even if this one returns
    // early.
    val forced = forceFlag.getAndSet(false)
    val info = DesktopPresentation.sessionFor(host.activity, slot, bid)
    // Any gating effect renders defaults at once, bypassing the cache, the fetch stamp and result
    // recording.
    info.toEffect()?.also {
        Log.d("XBDASH", "gated bid=$bid state=${it.label}")
        return BannerRenderer.renderWidgetDefaults(host.activity, ref, props, live = live, info = info)
    }
    // When live is off or frozen, the result can only come from the cache or be LoadingState.
    val allow = host.liveEnabled && !host.shouldFreezeLive
    var skipCache = forced && allow
    // A forced call bypasses the cache; otherwise only an elapsed interval does.
    if (!forced && allow) {
        val intervals = IntervalSchedule.clampIntervals(host.activity, globals, dbg)
        if (AlertPrefs.shouldFetch(bid, intervals, System.currentTimeMillis())) {
            skipCache = true
        }
    }
    val cached = if (skipCache) null else BannerRenderer.loadCached(host.activity, ref, props, 3f)
    // The cached indicator shows only for bids in activeIds, and also when live is off even with
    // no cache.
    if ((cached != null || !allow) && host.activeIds.contains(bid)) {
        withContext(Dispatchers.Main) { sdk.showCached(adView, bid, slot) }
    }
    if (cached != null) {
        return LiveResult(cached, OkResult.INSTANCE)
    }
    // Live is off and nothing is cached, so the card waits instead of fetching.
    if (!allow) {
        return LiveResult(null, LoadingState)
    }
    // The fetch time is stamped before the next delay is computed from AlertPrefs.getLastFetch for
    // this bid.
    AlertPrefs.fetchPrefs?.edit()?.putLong(bid, System.currentTimeMillis())?.apply()
    Log.d("XBDASH", "fetch bid=$bid ref=$ref")
    IntervalSchedule.nextDelay(IntervalSchedule.clampIntervals(host.activity, globals, dbg), AlertPrefs.getLastFetch(bid), System.currentTimeMillis())
        ?.let { IntervalSchedule.clampedDelay(com.bumptech.glide.c_2.H(it)) }
        ?.let { host.handler.post { host.scheduleRefresh(it) } }
    // Cards already stale or failed show the failed view while the new render runs.
    when (host.cardStates[bid]) {
        is StaleStatus, is FailedState -> withContext(Dispatchers.Main) { sdk.showFailed(adView, bid, slot) }
        else -> Unit
    }
    // A thrown render becomes ErrorState for a live card and FailedState otherwise, so it still
    // counts as a failure below.
    val result = runCatching {
        BannerRenderer.renderWidgetDefaults(host.activity, ref, props, live = live, info = info)
    }.getOrElse { LiveResult(null, if (live) ErrorState else FailedState) }
    // States other than these, such as LoadingState, are "skip" and record no result.
    val outcome = when (result.state) {
        is OkResult -> "ok"
        is ErrorState, is StaleStatus, is FailedState -> "fail"
        else -> "skip"
    }
    if (outcome == "ok") {
        AlertPrefs.recordResult(System.currentTimeMillis(), bid, true)
    } else if (outcome == "fail") {
        AlertPrefs.recordResult(System.currentTimeMillis(), bid, false)
    }
    return result
}
