package cn.dalvovel.xbundleapp

import android.view.View
import android.widget.ImageView

/** A card of PreviewAdapter: the widget preview, and over its corner the selection badge (iconView). */
class ItemViewHolder(
    itemView: View,
    @JvmField val imageView: ImageView,
    @JvmField val iconView: ImageView,
) : h0.f0_2(itemView)
