package cn.dalvovel.xbundleapp

import android.os.Handler
import android.os.Looper
import androidx.viewpager2.widget.ViewPager2

/**
 * Turns a banner pager to its next page every intervalMs while it is on screen. The ticker counts
 * generations so a tick posted before a stop never turns the page; AttachStateListener(2) stops
 * it when the pager leaves the window.
 */
class BannerCarousel(@JvmField val pager: ViewPager2, @JvmField val intervalMs: Long) {

    inner class Ticker {
        @JvmField var generation = 0
        @JvmField var running = false
        @JvmField val handler = Handler(Looper.getMainLooper())
        @JvmField val tickRunnable: Runnable = object : Runnable {
            override fun run() {
                if (!running) return
                this@BannerCarousel.handler.post(advanceRunnable)
                handler.postDelayed(this, intervalMs)
            }
        }
    }

    @JvmField val handler = Handler(Looper.getMainLooper())
    @JvmField val advanceRunnable = Runnable {
        val count = pager.adapter?.itemCount ?: 0
        if (count > 1 && ticker.running) pager.setCurrentItem((pager.currentItem + 1) % count, true)
    }
    @JvmField val ticker = Ticker()

    fun start() {
        if (ticker.running) return
        ticker.running = true
        ticker.generation++
        ticker.handler.postDelayed(ticker.tickRunnable, intervalMs)
    }

    fun stop() {
        ticker.generation++
        ticker.running = false
        ticker.handler.removeCallbacks(ticker.tickRunnable)
        handler.removeCallbacks(advanceRunnable)
    }
}
