package cn.dalvovel.xbundleapp

import android.widget.ImageView

/**
 * A banner picture on screen that refreshes on a schedule: its [view], the banner config it is
 * fetched from ([cache], handed to BannerRenderer.fetchBanner) and the config's canvas.refresh
 * policy ([refreshSpec], read by IntervalSchedule.policyFor).
 */
class ImageState(
    @JvmField val view: ImageView,
    @JvmField val cache: Map<*, *>,
    @JvmField val refreshSpec: Map<*, *>,
)
