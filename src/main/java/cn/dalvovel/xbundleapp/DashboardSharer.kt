package cn.dalvovel.xbundleapp

import android.content.Context

/**
 * The host of a board's picture share (renderBoardImage): the context the missing card images
 * are rendered in and the share chooser opens from.
 */
class DashboardSharer(@JvmField val context: Context)
