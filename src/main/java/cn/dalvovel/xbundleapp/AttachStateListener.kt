/*
 * One listener serves four kinds of target, chosen by kind: 0 is a DashBoardController, 1 an
 * ActivityFocusListener, 2 a Ref holding a BannerCarousel, and any other value a MainActivity.
 * Attach starts per-target work and detach undoes it. That work covers refresh scheduling, the
 * default-network callback, the empty-state listener, the window-focus listener and banner timers.
 * For kind 2, attach does nothing; only detach stops the banner.
 */
package cn.dalvovel.xbundleapp

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import kotlin.jvm.internal.Ref
import network.DefaultNetworkCallback

class AttachStateListener(val kind: Int, val target: Any) : View.OnAttachStateChangeListener {
  override fun onViewAttachedToWindow(v: View) {
    when (kind) {
      0 -> {
        (target as DashBoardController).scheduleRefresh(10000L)
        val b = target as DashBoardController
        // A null boardLoader means no network callback is registered, so repeated attaches do not
        // register twice.
        if (b.boardLoader == null) {
          val cm = b.activity.getSystemService(ConnectivityManager::class.java)
          if (cm != null) {
            // networkPending is true when the network cannot be queried or the active network is
            // not validated. A validated network gives online = true and networkPending = false.
            b.networkPending = if (WidgetHelpers.canQueryNetwork(b.activity)) {
              val ctx = b.activity
              // A validated active network counts as online; a failed lookup is treated as online too
              val online = runCatching {
                val manager = ctx.getSystemService("connectivity") as ConnectivityManager
                val activeNetwork = manager.activeNetwork
                val caps = if (activeNetwork != null) manager.getNetworkCapabilities(activeNetwork) else null
                caps?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) ?: false
              }.getOrDefault(true)
              !online
            } else {
              true
            }
            b.lastNetwork = null
            val cb = DefaultNetworkCallback(2, b)
            // The callback is kept only if registration succeeds; a failure leaves boardLoader
            // null, so the next attach tries again.
            if (runCatching { cm.registerDefaultNetworkCallback(cb) }.isSuccess) b.boardLoader = cb
          }
        }
        val emptyView = (target as DashBoardController).emptyView
        if (emptyView != null && emptyView.visibility == View.VISIBLE) {
          val b2 = target as DashBoardController
          // The flag stops the same listener from being added twice to the shared
          // TemplateRepository.listeners.
          if (!b2.emptyStateRegistered) {
            TemplateRepository.listeners.add(b2.emptyListener)
            b2.emptyStateRegistered = true
            b2.emptyView!!.refreshContent()
          }
        }
        (target as DashBoardController).updateVisibility()
      }
      1 -> v.viewTreeObserver.addOnWindowFocusChangeListener(target as ActivityFocusListener)
      2 -> {}
      else -> {
        (target as MainActivity).scheduleRefresh(10000L)
      }
    }
  }

  override fun onViewDetachedFromWindow(v: View) {
    val b = target
    when (kind) {
      0 -> {
        val b2 = b as DashBoardController
        b2.mainHandler.removeCallbacks(b2.scrollRunnable)
        // scheduledAt is reset together with removing the pending scroll runnable, so no refresh
        // counts as scheduled.
        b2.scheduledAt = 0L
        val cb = b2.boardLoader
        val ctx = b2.activity
        if (cb != null) {
          // The field is cleared before unregistering, so an error swallowed by runCatching still
          // leaves no stale reference.
          b2.boardLoader = null
          runCatching { ctx.getSystemService(ConnectivityManager::class.java)?.unregisterNetworkCallback(cb) }
        }
        if (b2.emptyStateRegistered) {
          TemplateRepository.listeners.remove(b2.emptyListener)
          b2.emptyStateRegistered = false
        }
        TemplateRepository.setOwnerActive(ctx, b2, false)
      }
      1 -> v.viewTreeObserver.removeOnWindowFocusChangeListener(target as ActivityFocusListener)
      2 -> {
        @Suppress("UNCHECKED_CAST")
        val r = b as Ref.ObjectRef<BannerCarousel?>
        val banner = r.element
        if (banner != null) {
          val ticker = banner.ticker
          // Bumping generation, removing both runnables and clearing running stops the banner's
          // tick and advance loops.
          ticker.generation++
          ticker.handler.removeCallbacks(ticker.tickRunnable)
          ticker.running = false
          banner.handler.removeCallbacks(banner.advanceRunnable)
        }
        // The ref is cleared even when it already held no banner.
        r.element = null
      }
      else -> {
        val a0g = b as MainActivity
        a0g.delayHandler.removeCallbacks(a0g.refreshTask)
        // Removing refreshTask and zeroing nextRefreshTime undoes the 10000 ms refresh that attach
        // scheduled.
        a0g.nextRefreshTime = 0L
      }
    }
  }
}
