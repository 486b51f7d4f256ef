package cn.dalvovel.xbundleapp

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** A widget card of ActionGridAdapter: icon frame with the preview, selection ring and check badge, then title and size line. */
class ActionViewHolder(
    itemView: View,
    val iconFrame: FrameLayout,
    val iconView: ImageView,
    val selectionRing: View,
    val checkIcon: ImageView,
    val titleView: TextView,
    val subtitleView: TextView,
) : RecyclerView.ViewHolder(itemView)
